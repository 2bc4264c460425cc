package DrabeTor;

/**
 * An expression of a query plan: its text, the expression giving its type, and what it costs to
 * evaluate; executing it in a session gives its rows.
 */
public abstract class BaseExpr extends Expression {
	protected final String text;
	protected final Expression type;

	protected BaseExpr(String text, Expression type) {
		this.text = text;
		this.type = type;
	}

	protected abstract RecordReader execute(Session session) throws Exception;

	/** Expressions of lower priority are evaluated first. */
	public abstract int getPriority();

	public abstract int getCost();

	public abstract boolean isConstant();

	public abstract boolean isAggregate();

	public String toString() {
		return text;
	}
}
