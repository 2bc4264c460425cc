package DrabeTor;

/**
 * Creates the tables the driver defines itself in a database it keeps them in.
 */
public class SchemaUtil {
	/** Creates the table with its defined columns; with keepExisting an existing table stays. */
	public static void createTable(ServiceBase session, QueryTemplate table, boolean keepExisting) throws Exception {
		SqlService sql = (SqlService) session;
		StringBuilder ddl = new StringBuilder("CREATE TABLE ");
		if (keepExisting)
			ddl.append("IF NOT EXISTS ");
		ddl.append(sql.name(table)).append(" (");
		ColumnDef[] columns = table.getColumns();
		for (int i = 0; i < columns.length; i++)
			ddl.append(i > 0 ? ", " : "").append(columns[i].getName()).append(' ')
					.append(DataTypeNames.toSqlType(columns[i].getType(), columns[i].getLength(), true))
					.append(columns[i].isNullable() ? " NULL" : " NOT NULL");
		sql.execute(ddl.append(')').toString());
	}
}
