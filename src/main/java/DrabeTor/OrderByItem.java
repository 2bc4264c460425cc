package DrabeTor;

/**
 * One ORDER BY entry: an expression and its direction.
 */
public class OrderByItem extends Expression {
	private Expression expression;
	private final boolean descending;

	public OrderByItem(Expression expression, boolean descending) {
		this.expression = expression;
		this.descending = descending;
	}

	public Object clone() {
		OrderByItem o = (OrderByItem) super.clone();
		o.expression = (Expression) expression.clone();
		return o;
	}

	public void accept(ExpressionVisitor visitor) throws Exception {
		visitor.visit(this);
		expression.accept(visitor);
	}

	public Expression getExpression() {
		return expression;
	}

	public boolean isDescending() {
		return descending;
	}
}
