package DrabeTor;

/**
 * NOT x, -x, x IS NULL and x IS NOT NULL.
 */
public class UnaryExpression extends Expression {
	public static final int NOT = 0;
	public static final int NEGATE = 1;
	public static final int IS_NULL = 2;
	public static final int IS_NOT_NULL = 3;

	private final int operator;
	private Expression operand;

	public UnaryExpression(int operator, Expression operand) {
		this.operator = operator;
		this.operand = operand;
	}

	public Object clone() {
		UnaryExpression u = (UnaryExpression) super.clone();
		u.operand = (Expression) operand.clone();
		return u;
	}

	public void accept(ExpressionVisitor visitor) throws Exception {
		visitor.visit(this);
		operand.accept(visitor);
	}

	public int getOperator() {
		return operator;
	}

	public Expression getOperand() {
		return operand;
	}
}
