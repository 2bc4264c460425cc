package DrabeTor;

/**
 * A node of a SQL expression tree.
 */
public abstract class Expression implements Cloneable {
	protected String alias;

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Visits this node, then its children. */
	public void accept(ExpressionVisitor visitor) throws Exception {
		visitor.visit(this);
	}

	/** The literal this node stands for, or null when it is not a literal or bound parameter. */
	public ValueNode getValue() {
		return null;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public boolean hasAlias() {
		return alias != null && alias.length() > 0;
	}
}
