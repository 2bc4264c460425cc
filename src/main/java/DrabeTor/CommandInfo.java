package DrabeTor;

/**
 * A SELECT, INSERT, UPDATE, DELETE or EXEC statement.
 */
public class CommandInfo extends HttpRequest {
	private StatementType type;
	protected ColumnList<ColumnExpr> columns = new ColumnList<ColumnExpr>();
	protected ColumnList<Join> joins = new ColumnList<Join>();
	protected ClauseList groupBy = new ClauseList();
	protected ClauseList orderBy = new ClauseList();
	protected boolean distinct;
	protected int limit = -1;
	protected IntoClause target;
	protected int offset = -1;
	protected CommandInfo returning;
	protected SchemaBinding binding;

	public CommandInfo(ParseContext parseContext) {
		this(parseContext, StatementType.SELECT);
	}

	public CommandInfo(ParseContext parseContext, StatementType type) {
		super(parseContext);
		this.type = type;
	}

	public Object clone() {
		CommandInfo c = new CommandInfo(getParseContext(), type);
		c.copyFrom(this);
		return c;
	}

	protected void copyFrom(HttpRequest copy) {
		super.copyFrom(copy);
		if (!(copy instanceof CommandInfo))
			return;
		CommandInfo c = (CommandInfo) copy;
		type = c.type;
		columns = new ColumnList<ColumnExpr>();
		for (ColumnExpr e : c.columns)
			columns.add((ColumnExpr) e.clone());
		joins = new ColumnList<Join>();
		for (Join j : c.joins)
			joins.add((Join) j.clone());
		groupBy = (ClauseList) c.groupBy.clone();
		orderBy = (ClauseList) c.orderBy.clone();
		distinct = c.distinct;
		limit = c.limit;
		target = c.target;
		offset = c.offset;
		returning = c.returning;
		binding = c.binding;
	}

	/** Visits the tables, the columns, the WHERE clause, then GROUP BY and ORDER BY. */
	public void accept(ExpressionVisitor visitor) throws Exception {
		super.accept(visitor);
		for (Join j : getJoins()) {
			j.getTable().accept(visitor);
			if (j.getCondition() != null)
				j.getCondition().accept(visitor);
		}
		for (ColumnExpr c : getColumns())
			c.accept(visitor);
		for (Expression e : getGroupBy())
			e.accept(visitor);
		for (Expression e : getOrderBy())
			e.accept(visitor);
	}

	/** Whether the statement is a CommandInfo of that kind. */
	public static boolean isType(HttpRequest statement, StatementType type) {
		return statement instanceof CommandInfo && ((CommandInfo) statement).type == type;
	}

	public StatementType getType() {
		return type;
	}

	public void setType(StatementType type) {
		this.type = type;
	}

	public ColumnList<ColumnExpr> getColumns() {
		return columns;
	}

	/** The _id the WHERE clause asks for, or null. */
	public Object getIdValue() {
		Expression id = ConditionValues.find(where, "_id", false);
		ValueNode v = id == null ? null : id.getValue();
		return v == null ? null : v.getObject();
	}

	/** The table the statement reads. */
	public void setSource(QueryTemplate table) {
		template = table;
	}

	/** A SELECT .. INTO: the target table, whose columns the statement selects. */
	public void setTarget(IntoClause target) {
		this.target = target;
		columns = new ColumnList<ColumnExpr>();
		for (Object c : target.getColumns())
			columns.add((ColumnExpr) c);
	}

	public IntoClause getTarget() {
		return target;
	}

	public void setColumns(ColumnList<ColumnExpr> columns) {
		this.columns = columns;
	}

	/** The statement's table, then its joined tables. */
	public ColumnList<QueryTemplate> getTables() {
		ColumnList<QueryTemplate> tables = new ColumnList<QueryTemplate>();
		if (getTable() != null)
			tables.add(getTable());
		for (Join j : joins)
			tables.add(j.getTable());
		return tables;
	}

	public void setOrderBy(ColumnList<? extends Expression> items) {
		orderBy = new ClauseList();
		orderBy.addAll(items);
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public ColumnList<Join> getJoins() {
		return joins;
	}

	public ClauseList getGroupBy() {
		return groupBy;
	}

	public ClauseList getOrderBy() {
		return orderBy;
	}

	public boolean isDistinct() {
		return distinct;
	}

	public int getLimit() {
		return limit;
	}

	public int getOffset() {
		return offset;
	}

	/** The statement whose rows feed a batch write, or null. */
	public CommandInfo getReturning() {
		return returning;
	}

	public void setReturning(CommandInfo returning) {
		this.returning = returning;
	}

	/** Procedures and statements on HarperDB tables carry bit 4; reads of the sys_* tables alone do not. */
	public int getFlags() {
		if (type == StatementType.EXECUTE)
			return ParserFlags.OPTION_FLAG_4;
		boolean data = template != null && !isSystemTable(template);
		for (Join j : joins)
			data |= !isSystemTable(j.getTable());
		return data ? ParserFlags.OPTION_FLAG_4 : 0;
	}

	private static boolean isSystemTable(QueryTemplate t) {
		return t.getSchema() == null && t.getName() != null && t.getName().toLowerCase().startsWith("sys_");
	}

	/** The tables the statement was checked against, when the driver answers it itself. */
	public SchemaBinding getBinding() {
		return binding;
	}

	public void setBinding(SchemaBinding binding) {
		this.binding = binding;
	}

	/** Binds the statement to the collection's columns, which type its result. */
	public void addCollection(PropertyCollection collection) {
		setBinding(collection);
	}
}
