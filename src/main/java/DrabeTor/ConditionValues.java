package DrabeTor;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the values a WHERE clause gives a column: column = value (or LIKE value) and column IN
 * (values), in the clause's top-level AND conditions.
 */
public class ConditionValues {
	/** The value the column is compared with (with like also LIKE), or null. */
	public static Expression find(Expression where, String column, boolean like) {
		for (Expression c : conditions(where, new ArrayList<Expression>())) {
			if (c instanceof BinaryExpression && isColumn(((BinaryExpression) c).getLeft(), column)) {
				BinaryOperator op = ((BinaryExpression) c).getOperator();
				if (op == BinaryOperator.Equal || (like && op == BinaryOperator.Like))
					return ((BinaryExpression) c).getRight();
			}
		}
		return null;
	}

	/** Every value given by column = value or column IN (values), or null when there is none. */
	public static Expression[] findAll(Expression where, String column) {
		List<Expression> values = new ArrayList<Expression>();
		for (Expression c : conditions(where, new ArrayList<Expression>())) {
			if (c instanceof BinaryExpression && ((BinaryExpression) c).getOperator() == BinaryOperator.Equal
					&& isColumn(((BinaryExpression) c).getLeft(), column))
				values.add(((BinaryExpression) c).getRight());
			else if (c instanceof InExpression && !((InExpression) c).isNot()
					&& isColumn(((InExpression) c).getOperand(), column))
				for (Expression v : ((InExpression) c).getValues())
					values.add(v);
		}
		return values.isEmpty() ? null : values.toArray(new Expression[values.size()]);
	}

	public static Parameter findParameter(TableRef parameters, String name) {
		if (parameters != null)
			for (Parameter p : parameters)
				if (p.getName().equalsIgnoreCase(name))
					return p;
		return null;
	}

	private static List<Expression> conditions(Expression e, List<Expression> list) {
		if (e instanceof BinaryExpression && ((BinaryExpression) e).getOperator() == BinaryOperator.And) {
			conditions(((BinaryExpression) e).getLeft(), list);
			conditions(((BinaryExpression) e).getRight(), list);
		} else if (e != null)
			list.add(e);
		return list;
	}

	private static boolean isColumn(Expression e, String column) {
		return column != null && e instanceof ColumnExpr && ((ColumnExpr) e).getExpression() == null
				&& column.equalsIgnoreCase(((ColumnExpr) e).getName());
	}
}
