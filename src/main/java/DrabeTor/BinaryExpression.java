package DrabeTor;

/**
 * Two expressions joined by an operator: a comparison, AND/OR, LIKE or arithmetic.
 */
public class BinaryExpression extends Expression {
	private Expression left;
	private final BinaryOperator operator;
	private Expression right;

	public BinaryExpression(Expression left, BinaryOperator operator, Expression right) {
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	public Object clone() {
		BinaryExpression b = (BinaryExpression) super.clone();
		b.left = (Expression) left.clone();
		b.right = (Expression) right.clone();
		return b;
	}

	public void accept(ExpressionVisitor visitor) throws Exception {
		visitor.visit(this);
		left.accept(visitor);
		right.accept(visitor);
	}

	public Expression getLeft() {
		return left;
	}

	public BinaryOperator getOperator() {
		return operator;
	}

	public Expression getRight() {
		return right;
	}
}
