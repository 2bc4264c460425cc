package DrabeTor;

import java.sql.Types;

/**
 * Type groups and the base time used by the value conversions.
 */
public class DateConstants {
	/** Milliseconds since 1970 of the date a time-only value is put on: 1900-01-01T00:00:00Z. */
	public static final long defaultBaseTime = -2208988800000L;

	public static boolean isDateType(int sqlType) {
		return sqlType == Types.DATE || sqlType == Types.TIME || sqlType == Types.TIMESTAMP;
	}

	public static boolean isNumericType(int sqlType) {
		switch (sqlType) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
		case Types.DECIMAL:
		case Types.NUMERIC:
			return true;
		default:
			return false;
		}
	}
}
