package DrabeTor;

/**
 * The base of every parsed statement: its table, WHERE clause and parse state.
 */
public abstract class HttpRequest implements Cloneable {
	protected QueryTemplate template;
	protected String tableAlias;
	protected Expression where;
	private ParseContext parseContext;

	public HttpRequest(ParseContext parseContext) {
		this.parseContext = parseContext;
	}

	public abstract Object clone();

	protected void copyFrom(HttpRequest copy) {
		template = copy.template == null ? null : (QueryTemplate) copy.template.clone();
		tableAlias = copy.tableAlias;
		where = copy.where == null ? null : (Expression) copy.where.clone();
		parseContext = copy.parseContext;
	}

	/** Visits the table, then the WHERE clause. */
	public void accept(ExpressionVisitor visitor) throws Exception {
		if (template != null)
			template.accept(visitor);
		if (getWhere() != null)
			getWhere().accept(visitor);
	}

	public Expression getWhere() {
		return where;
	}

	public void setWhere(Expression where) {
		this.where = where;
	}

	public void addWhere(Expression expression) {
		where = where == null ? expression : new BinaryExpression(where, BinaryOperator.And, expression);
	}

	public void validate(ValidationContext context) throws Exception {
		accept(context);
	}

	public ParseContext getParseContext() {
		return parseContext;
	}

	/** The columns the statement selects or writes; none for statements without a column list. */
	public ColumnList getColumns() {
		return new ColumnList<ColumnExpr>();
	}

	public QueryTemplate getTable() {
		return template;
	}

	public String getTableName() {
		return template == null ? null : template.getName();
	}

	/** Bit 4 (ParserFlags.OPTION_FLAG_4) marks statements that read or write HarperDB data or run a procedure. */
	public int getFlags() {
		return 0;
	}
}
