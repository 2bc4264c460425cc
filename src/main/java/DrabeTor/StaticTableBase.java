package DrabeTor;

/**
 * A table the driver answers itself (MySQL-style listings of views, keys, privileges, collations).
 * tableFilter restricts the listing to one source (TABLE_SCHEMA = ..), columnFilter to one table
 * (TABLE_NAME = ..); both come from the statement's WHERE or from the conditions given.
 */
public abstract class StaticTableBase {
	protected final CommandInfo command;
	protected QueryScope tableList;
	protected ColumnDef[] columns;
	protected TypeConverter context = TypeConverter.defaultInstance;
	protected String tableFilter;
	protected String columnFilter;
	protected String sourceName;
	/** Told of the sources a listing skips; none unless a subclass sets one. */
	protected ErrorReporter errorHandler;

	protected StaticTableBase(CommandInfo command, QueryScope tableList, ColumnDef[] columns) {
		this.command = command;
		this.tableList = tableList;
		this.columns = columns;
		if (command != null) {
			sourceName = command.getTableName();
			tableFilter = valueOf(ConditionValues.find(command.getWhere(), "TABLE_SCHEMA", false));
			columnFilter = valueOf(ConditionValues.find(command.getWhere(), "TABLE_NAME", false));
		}
	}

	/** The columns are those of the rows. */
	protected StaticTableBase(CommandInfo command, QueryScope tableList, Condition[] conditions) {
		this(command, tableList, (ColumnDef[]) null);
		if (conditions != null)
			for (Condition c : conditions) {
				if ("TABLE_SCHEMA".equalsIgnoreCase(c.column))
					tableFilter = c.value;
				else if ("TABLE_NAME".equalsIgnoreCase(c.column))
					columnFilter = c.value;
			}
	}

	public abstract RecordReader getResults() throws Exception;

	private static String valueOf(Expression e) {
		ValueNode v = e == null ? null : e.getValue();
		return v == null || v.isNull() ? null : v.getString(null);
	}
}
