package DrabeTor;

import java.sql.JDBCType;

/**
 * The SQL name of a column's type, such as "varchar" or "integer".
 */
public class DataTypeNames {
	/** The type as a column definition writes it, "VARCHAR(255)" with the size when withSize is set. */
	public static String toSqlType(int type, int size, boolean withSize) {
		String name;
		try {
			name = JDBCType.valueOf(type).getName();
		} catch (IllegalArgumentException e) {
			name = "VARCHAR";
		}
		boolean sized = type == java.sql.Types.VARCHAR || type == java.sql.Types.CHAR || type == java.sql.Types.NVARCHAR
				|| type == java.sql.Types.NCHAR || type == java.sql.Types.VARBINARY || type == java.sql.Types.BINARY;
		return withSize && sized && size > 0 ? name + "(" + size + ")" : name;
	}

	public static String getName(ColumnDef column, ProviderSettings settings) {
		try {
			return JDBCType.valueOf(column.getType()).getName().toLowerCase();
		} catch (IllegalArgumentException e) {
			return "varchar";
		}
	}
}
