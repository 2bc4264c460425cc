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

	/** The name of the node's result column: its alias unless the node names itself. */
	public String getName() {
		return alias;
	}

	/** The table or alias a column is written with; other nodes have none. */
	public String getQualifier() {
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

	/** The value without a row: a constant, or ExpressionUtil.UNKNOWN when it depends on columns. */
	public ScalarValue evaluate() throws Exception {
		return new ScalarValue(ExpressionUtil.evaluate(this, null));
	}
}
