package DrabeTor;

import java.sql.Types;

/**
 * Facts about java.sql.Types types.
 */
public class SqlTypeInfo {
	/** The scale a value of the type has when none is given: 4 decimals, 3 (milliseconds) for times, else 0. */
	public static int defaultScale(int type) {
		switch (type) {
		case Types.DECIMAL:
		case Types.NUMERIC:
			return 4;
		case Types.TIMESTAMP:
		case Types.TIME:
			return 3;
		default:
			return 0;
		}
	}
}
