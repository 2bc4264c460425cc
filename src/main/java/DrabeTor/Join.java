package DrabeTor;

/**
 * A table joined to the statement's first table, with the join kind and ON condition.
 */
public class Join implements Cloneable {
	private final JoinType type;
	private QueryTemplate table;
	private Expression condition;

	public Join(JoinType type, QueryTemplate table, Expression condition) {
		this.type = type;
		this.table = table;
		this.condition = condition;
	}

	public Object clone() {
		return new Join(type, (QueryTemplate) table.clone(), condition == null ? null : (Expression) condition.clone());
	}

	public JoinType getType() {
		return type;
	}

	public QueryTemplate getTable() {
		return table;
	}

	public Expression getCondition() {
		return condition;
	}
}
