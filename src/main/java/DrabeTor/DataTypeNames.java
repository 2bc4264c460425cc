package DrabeTor;

import java.sql.JDBCType;

/**
 * The SQL name of a column's type, such as "varchar" or "integer".
 */
public class DataTypeNames {
	public static String getName(ColumnDef column, ProviderSettings settings) {
		try {
			return JDBCType.valueOf(column.getType()).getName().toLowerCase();
		} catch (IllegalArgumentException e) {
			return "varchar";
		}
	}
}
