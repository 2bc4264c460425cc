package DrabeTor;

import java.util.List;

/**
 * Reports each join whose ON clause is not an equality of columns of the two tables (AND of such).
 */
public class TableJoiner {
	private final String source;
	private final List<Exception> errors;

	/** source names the check in the messages; null for the default. */
	public TableJoiner(String source, List<Exception> errors) {
		this.source = source != null ? source : "EquiInnerJoin";
		this.errors = errors;
	}

	public void join(CommandInfo command, List<Join> joins) {
		for (Join j : joins)
			if (!isEquiJoin(j.getCondition()))
				errors.add(new QueryException(source + ": the join with " + j.getTable().getFullName()
						+ " does not relate the tables by equal columns."));
	}

	private static boolean isEquiJoin(Expression condition) {
		if (!(condition instanceof BinaryExpression))
			return false;
		BinaryExpression b = (BinaryExpression) condition;
		if (b.getOperator() == BinaryOperator.And)
			return isEquiJoin(b.getLeft()) && isEquiJoin(b.getRight());
		return b.getOperator() == BinaryOperator.Equal && b.getLeft() instanceof ColumnExpr
				&& b.getRight() instanceof ColumnExpr;
	}
}
