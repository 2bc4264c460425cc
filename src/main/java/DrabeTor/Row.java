package DrabeTor;

/**
 * A row read from a table the driver keeps: its values in the order of its columns, the table it
 * came from and the query it belongs to.
 */
public class Row {
	public final ColumnDef[] columns;
	public final Object[] values;
	private TableBase table;
	private CommandInfo query;

	public Row(ColumnDef[] columns, Object[] values) {
		this.columns = columns;
		this.values = values;
	}

	public void setTable(TableBase table) {
		this.table = table;
	}

	public CommandInfo getQuery() {
		return query;
	}

	public void setQuery(CommandInfo query) {
		this.query = query;
	}
}
