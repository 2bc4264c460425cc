package DrabeTor;

/**
 * A column: in a select list (with its table and alias, or an expression for a computed item), or
 * the target of an INSERT or UPDATE value (the value is the expression).
 */
public class ColumnExpr extends Expression {
	protected String qualifier;
	protected String name;
	protected QueryTemplate table;
	protected Expression expression;
	protected boolean flattened;

	public ColumnExpr(String qualifier, String name) {
		this.qualifier = qualifier;
		this.name = name;
	}

	public ColumnExpr(String name, Expression expression) {
		this.name = name;
		this.expression = expression;
	}

	/** A column of the table, under an alias (or none). */
	public ColumnExpr(QueryTemplate table, String name, String alias) {
		this(table, name);
		this.alias = alias;
	}

	public ColumnExpr(QueryTemplate table, String name) {
		this((String) null, name);
		this.table = table;
	}

	/** What the select item computes, under the item's alias: the expression, or the column itself. */
	public Expression getItem() {
		if (expression == null)
			return this;
		Expression e = (Expression) expression.clone();
		e.setAlias(hasAlias() ? getAlias() : name);
		return e;
	}

	public Object clone() {
		ColumnExpr c = (ColumnExpr) super.clone();
		c.expression = expression == null ? null : (Expression) expression.clone();
		return c;
	}

	public void accept(ExpressionVisitor visitor) throws Exception {
		visitor.visit(this);
		if (expression != null)
			expression.accept(visitor);
	}

	/** The table or alias name the column was written with, or null. */
	public String getQualifier() {
		return qualifier;
	}

	public String getName() {
		return name;
	}

	public String getFullName() {
		return qualifier == null ? name : qualifier + "." + name;
	}

	public QueryTemplate getTable() {
		return table;
	}

	public void setTable(QueryTemplate table) {
		this.table = table;
	}

	public Expression getExpression() {
		return expression;
	}

	public void setExpression(Expression expression) {
		this.expression = expression;
	}

	public boolean isFlattened() {
		return flattened;
	}
}
