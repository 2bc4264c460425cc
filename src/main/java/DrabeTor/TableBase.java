package DrabeTor;

import java.sql.Statement;

/**
 * A table the driver keeps for itself in a database (such as the replication status). The prototype
 * made by a subclass's no-argument constructor creates the instances bound to a connection.
 */
abstract class TableBase {
	/** Whether this table is the replication status table. */
	public abstract boolean isReplicationStatus();

	/** Whether an existing table's columns are this table's. */
	public abstract boolean matchesColumns(ColumnDef[] columns);

	public abstract TableBase create(Schema connection, ServiceBase service, QueryTemplate tableDef, Statement statement);

	public abstract void createSchema() throws Exception;

	public abstract Row selectRow(CommandInfo query, String source, String destination) throws Exception;

	public abstract Object getValue(String name, Row row) throws Exception;

	/** The same column names in the same order, ignoring case. */
	protected static boolean sameColumns(ColumnDef[] expected, ColumnDef[] actual) {
		if (actual == null || actual.length != expected.length)
			return false;
		for (int i = 0; i < expected.length; i++)
			if (!expected[i].getName().equalsIgnoreCase(actual[i].getName()))
				return false;
		return true;
	}

	protected static String columnList(ColumnDef[] columns) {
		StringBuilder sb = new StringBuilder();
		for (ColumnDef c : columns)
			sb.append(sb.length() > 0 ? ", " : "").append(c.getName());
		return sb.toString();
	}

	/** The first row the SQL gives on the session's database, or null. */
	protected static Object[] queryValues(ServiceBase session, String sql, TableRef params) throws Exception {
		return ((SqlService) session).queryRow(sql, params);
	}
}
