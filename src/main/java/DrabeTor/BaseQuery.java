package DrabeTor;

import java.util.Hashtable;

/**
 * A query run on a connection: set its connection, context and mode, prepare it, then execute it
 * for a cursor over its rows.
 */
abstract class BaseQuery {
	protected Schema connection;
	protected QueryContext context;
	protected String sql;
	/** The table the statement reads, or null. */
	protected QueryTemplate relation;
	/** The columns of each table the statement reads, by lower-case table name. */
	protected Hashtable<String, ColumnSet> parameters;
	protected ExecutionOptions options;
	/** Set by prepare when the WHERE clause is a constant false or null, so no row can match. */
	protected boolean emptyResult;
	protected int mode;

	public void setConnection(Schema aConnection) {
		connection = aConnection;
	}

	public void setContext(QueryContext aContext) throws Exception {
		context = aContext;
		sql = aContext.getSql();
		relation = aContext.getTable();
	}

	public void setMode(int aMode) {
		mode = aMode;
	}

	/** The mode's bits: bit 2 means the query needs a live connection. */
	protected int getFlags() {
		return mode;
	}

	/** A query runs only with a connection and a context. */
	protected void checkState() throws Exception {
		if (connection == null || context == null)
			throw new ExecutionException("QueryState", "The query has no connection or no context.");
	}

	protected void validate() throws Exception {
		checkState();
	}

	/** Reads the columns of the tables the statement names and finds whether its WHERE can match. */
	protected void prepare() throws Exception {
		checkState();
		parameters = new Hashtable<String, ColumnSet>();
		HttpRequest statement = context.getStatement();
		ColumnList<QueryTemplate> tables = new ColumnList<QueryTemplate>();
		if (statement instanceof CommandInfo)
			tables = ((CommandInfo) statement).getTables();
		else if (statement.getTable() != null)
			tables.add(statement.getTable());
		for (QueryTemplate t : tables)
			if (!StringUtil.isEmpty(t.getName()) && !parameters.containsKey(t.getName().toLowerCase()))
				parameters.put(t.getName().toLowerCase(),
						new ColumnSet(connection.getColumns(t.getCatalog(), t.getSchema(), t.getName())));
		ScalarValue where = statement.getWhere() == null ? null : statement.getWhere().evaluate();
		emptyResult = where != null && (where.getValue() == null || where.equals(false));
	}

	/** Runs the prepared query. */
	public RecordReader execute(ExecutionOptions aOptions) throws Exception {
		options = aOptions;
		validate();
		return createQueryCursor();
	}

	protected abstract RecordReader createQueryCursor() throws Exception;
}
