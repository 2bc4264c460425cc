package DrabeTor;

import java.sql.Types;

/**
 * A check of a statement for one construct (a criteria in a join, COUNT(DISTINCT ..), an ORDER BY
 * on a string expression, an inner or a right join): when the statement has it, the check runs and
 * reports what cannot be sent to the server as it is into its caller's error list.
 */
public abstract class AggregateFunction {
	protected final Enum<?> kind;
	protected final QueryContext context;
	/** The COUNT(DISTINCT ..) calls found by matches. */
	protected ColumnList<FunctionCall> result = new ColumnList<FunctionCall>();
	/** The inner joins found by matches. */
	protected ColumnList<Join> joinKeys = new ColumnList<Join>();

	protected AggregateFunction(Enum<?> kind, QueryContext context) {
		this.kind = kind;
		this.context = context;
	}

	protected abstract boolean accepts(HttpRequest request);

	protected abstract void apply(HttpRequest request);

	/** Runs the check when the statement has the construct; true when it ran. */
	public boolean check(HttpRequest request) {
		if (!accepts(request))
			return false;
		apply(request);
		return true;
	}

	/** Whether the statement has the construct of this check's kind. */
	protected boolean matches(HttpRequest request) {
		if (!(request instanceof CommandInfo))
			return false;
		CommandInfo command = (CommandInfo) request;
		result.clear();
		joinKeys.clear();
		if (kind == AggregateType.Count_Distinct) {
			for (ColumnExpr c : command.getColumns()) {
				Expression e = c.getExpression();
				if (e instanceof FunctionCall && ((FunctionCall) e).isDistinct()
						&& "COUNT".equalsIgnoreCase(((FunctionCall) e).getName()))
					result.add((FunctionCall) e);
			}
			return !result.isEmpty();
		}
		if (kind == ExpressionType.StrExprOrderBy) {
			for (Expression e : command.getOrderBy()) {
				Expression x = e instanceof OrderByItem ? ((OrderByItem) e).getExpression() : e;
				if (!(x instanceof ColumnExpr) && !(x instanceof ValueNode && ((ValueNode) x).getType() == Types.INTEGER))
					return true;
			}
			return false;
		}
		for (Join j : command.getJoins()) {
			if (kind == CriteriaType.CriteriaInJoin && hasCriteria(j.getCondition()))
				return true;
			if (kind == j.getType())
				joinKeys.add(j);
		}
		return !joinKeys.isEmpty();
	}

	/** Whether the condition compares something with a literal or a parameter. */
	static boolean hasCriteria(Expression condition) {
		if (!(condition instanceof BinaryExpression))
			return false;
		BinaryExpression b = (BinaryExpression) condition;
		if (b.getOperator() == BinaryOperator.And || b.getOperator() == BinaryOperator.Or)
			return hasCriteria(b.getLeft()) || hasCriteria(b.getRight());
		return b.getLeft().getValue() != null || b.getRight().getValue() != null;
	}
}
