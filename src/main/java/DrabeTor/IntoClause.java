package DrabeTor;

/**
 * Where a statement's rows go: a table and the columns written there, and the mapping of the target
 * to the table it stands for (null when it stands for itself).
 */
public class IntoClause {
	private final TableMapping mapping;
	private QueryTemplate table;
	private ColumnList columns = new ColumnList();

	public IntoClause(TableMapping mapping) {
		this.mapping = mapping;
	}

	public TableMapping getMapping() {
		return mapping;
	}

	public QueryTemplate getTable() {
		return table;
	}

	public void setTable(QueryTemplate table) {
		this.table = table;
	}

	public ColumnList getColumns() {
		return columns;
	}

	public void setColumns(ColumnList columns) {
		this.columns = columns;
	}
}
