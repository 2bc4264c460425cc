package DrabeTor;

import java.util.Map;

/**
 * Evaluates expressions in the driver: on a row of named values, or without a row, where every
 * column is UNKNOWN.
 */
public class ExpressionUtil {
	/** The value of an expression that depends on a row when none is given. */
	public static final Object UNKNOWN = new Object();

	private static final ComparisonEvaluator comparer = new ComparisonEvaluator(TypeConverter.defaultInstance);

	/** A ? parameter that has no value bound to it. */
	public static boolean isParameter(Expression e) {
		return e instanceof ParameterExpr && !((ParameterExpr) e).isBound();
	}

	/**
	 * The value of the expression; row holds the typed values by lower-case column name, or is
	 * null. Comparisons give a Boolean, null (SQL NULL) or UNKNOWN.
	 */
	public static Object evaluate(Expression e, Map<String, Object> row) throws Exception {
		if (e instanceof ValueNode)
			return ((ValueNode) e).getObject();
		if (e instanceof ParameterExpr)
			return isParameter(e) ? UNKNOWN : e.getValue().getObject();
		if (e instanceof ColumnExpr) {
			ColumnExpr c = (ColumnExpr) e;
			if (c.getExpression() != null)
				return evaluate(c.getExpression(), row);
			if (row == null)
				return UNKNOWN;
			if (!row.containsKey(c.getName().toLowerCase()))
				throw new ExecutionException("InvalidColumn", "Invalid column name: " + c.getName());
			return row.get(c.getName().toLowerCase());
		}
		if (e instanceof UnaryExpression) {
			UnaryExpression u = (UnaryExpression) e;
			Object v = evaluate(u.getOperand(), row);
			if (v == UNKNOWN)
				return UNKNOWN;
			switch (u.getOperator()) {
			case UnaryExpression.NOT:
				return v == null ? null : Boolean.valueOf(!Converter.asBoolean(v, false));
			case UnaryExpression.IS_NULL:
				return Boolean.valueOf(comparer.compare(v, null, Operator.IS));
			case UnaryExpression.IS_NOT_NULL:
				return Boolean.valueOf(comparer.compare(v, null, Operator.IS_NOT));
			default:
				return v instanceof Long || v instanceof Integer ? (Object) Long.valueOf(-Converter.asLong(v, 0))
						: (Object) Double.valueOf(-Converter.asDouble(v, 0));
			}
		}
		if (e instanceof InExpression) {
			InExpression in = (InExpression) e;
			Object v = evaluate(in.getOperand(), row);
			Object[] values = new Object[in.getValues().size()];
			for (int i = 0; i < values.length; i++) {
				values[i] = evaluate(in.getValues().get(i), row);
				if (values[i] == UNKNOWN)
					return UNKNOWN;
			}
			if (v == UNKNOWN)
				return UNKNOWN;
			return Boolean.valueOf(comparer.compare(v, values, in.isNot() ? Operator.NOT_IN : Operator.IN));
		}
		if (e instanceof BinaryExpression) {
			BinaryExpression b = (BinaryExpression) e;
			Object l = evaluate(b.getLeft(), row);
			Object r = evaluate(b.getRight(), row);
			switch (b.getOperator()) {
			case And:
				if (Boolean.FALSE.equals(l) || Boolean.FALSE.equals(r))
					return Boolean.FALSE;
				return l == UNKNOWN || r == UNKNOWN ? UNKNOWN : l == null || r == null ? null : Boolean.TRUE;
			case Or:
				if (Boolean.TRUE.equals(l) || Boolean.TRUE.equals(r))
					return Boolean.TRUE;
				return l == UNKNOWN || r == UNKNOWN ? UNKNOWN : l == null || r == null ? null : Boolean.FALSE;
			case Concat:
				return l == UNKNOWN || r == UNKNOWN ? UNKNOWN : l == null || r == null ? null : l.toString() + r;
			default:
				break;
			}
			if (l == UNKNOWN || r == UNKNOWN)
				return UNKNOWN;
			if (b.getOperator() == BinaryOperator.NotLike)
				return l == null || r == null ? null : Boolean.valueOf(!comparer.compare(l, r, Operator.LIKE));
			Operator op = Operator.of(b.getOperator());
			if (op == null)
				throw new ExecutionException("Evaluate", ErrorFactory.format("The operator {0} is not supported here.", b.getOperator().getSql()));
			return l == null || r == null ? null : Boolean.valueOf(comparer.compare(l, r, op));
		}
		throw new ExecutionException("Evaluate", "This expression cannot be evaluated by the driver.");
	}
}
