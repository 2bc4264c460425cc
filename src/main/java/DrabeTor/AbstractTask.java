package DrabeTor;

/**
 * A write task (such as a DELETE) run on a target database: for a batch of rows, either one
 * statement per batch (buildSql) or, in bulk mode, through a copy of the table holding the batch
 * (buildBatchSql).
 */
abstract class AbstractTask {
	protected TaskProvider provider;
	protected TaskStatement statement;
	/** The table the task writes. */
	protected QueryTemplate tableRef;
	/** Whether validate checks the provider's capabilities. */
	protected boolean checkSupport = true;
	protected ColumnList<BatchRow> rows = new ColumnList<BatchRow>();
	protected ColumnDef[] columns = new ColumnDef[0];

	/** Sets what the task runs: on what source, which statement, on which table, with which rows. */
	public void bind(TaskProvider provider, TaskStatement statement, QueryTemplate tableRef, ColumnDef[] columns) {
		this.provider = provider;
		this.statement = statement;
		this.tableRef = tableRef;
		this.columns = columns;
	}

	public void addRow(BatchRow row) {
		rows.add(row);
	}

	protected void validate() throws Exception {
		if (statement == null || tableRef == null)
			throw new QueryException("The task has no statement or table to write.");
	}

	/** Runs the task's SQL; the rows it changed. */
	protected int execute(UpdateCommand command, HttpRequest request) throws Exception {
		validate();
		return command.execute(useBulkDelete() ? buildBatchSql(rows, columns) : buildSql(rows));
	}

	protected abstract boolean hasQueryTemplate();

	protected abstract QueryTemplate getQueryTemplate();

	protected abstract String buildBatchSql(ColumnList<BatchRow> rows, ColumnDef[] columns) throws Exception;

	protected abstract String buildSql(ColumnList<BatchRow> rows) throws Exception;

	protected abstract boolean useBulkDelete();
}
