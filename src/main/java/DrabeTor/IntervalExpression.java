package DrabeTor;

/**
 * INTERVAL amount unit: an amount of time as an expression.
 */
public class IntervalExpression extends Expression {
	private Expression amount;
	private final Interval interval;

	public IntervalExpression(Expression amount, Interval interval) {
		this.amount = amount;
		this.interval = interval;
	}

	public Object clone() {
		IntervalExpression e = (IntervalExpression) super.clone();
		e.amount = (Expression) amount.clone();
		return e;
	}

	public void accept(ExpressionVisitor visitor) throws Exception {
		visitor.visit(this);
		amount.accept(visitor);
	}

	public Expression getAmount() {
		return amount;
	}

	public Interval getInterval() {
		return interval;
	}
}
