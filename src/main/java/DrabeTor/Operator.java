package DrabeTor;

/**
 * Operators of the filters the driver evaluates itself, and of rewritten expressions.
 */
public enum Operator {
	EQUAL, NOT_EQUAL, BIGGER, BIGGER_EQUAL, SMALLER, SMALLER_EQUAL, IN, NOT_IN, CONTAINS, LIKE, IS, IS_NOT, MULTIPLY;

	/** The comparison a binary operator makes, or null for AND, OR, NOT LIKE and arithmetic. */
	public static Operator of(BinaryOperator op) {
		switch (op) {
		case Equal:
			return EQUAL;
		case NotEqual:
			return NOT_EQUAL;
		case Greater:
			return BIGGER;
		case GreaterEqual:
			return BIGGER_EQUAL;
		case Less:
			return SMALLER;
		case LessEqual:
			return SMALLER_EQUAL;
		case Like:
			return LIKE;
		default:
			return null;
		}
	}
}
