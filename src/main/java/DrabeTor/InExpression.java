package DrabeTor;

/**
 * x [NOT] IN (a, b, ...).
 */
public class InExpression extends Expression {
	private Expression operand;
	private ColumnList<Expression> values;
	private final boolean not;

	public InExpression(Expression operand, ColumnList<Expression> values, boolean not) {
		this.operand = operand;
		this.values = values;
		this.not = not;
	}

	public Object clone() {
		InExpression in = (InExpression) super.clone();
		in.operand = (Expression) operand.clone();
		in.values = new ColumnList<Expression>();
		for (Expression e : values)
			in.values.add((Expression) e.clone());
		return in;
	}

	public void accept(ExpressionVisitor visitor) throws Exception {
		visitor.visit(this);
		operand.accept(visitor);
		for (Expression e : values)
			e.accept(visitor);
	}

	public Expression getOperand() {
		return operand;
	}

	public ColumnList<Expression> getValues() {
		return values;
	}

	public boolean isNot() {
		return not;
	}
}
