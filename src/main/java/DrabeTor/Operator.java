package DrabeTor;

/**
 * Operators of the filters the driver evaluates itself, and of rewritten expressions.
 */
public enum Operator {
	EQUAL, NOT_EQUAL, BIGGER, BIGGER_EQUAL, SMALLER, SMALLER_EQUAL, IN, NOT_IN, CONTAINS, LIKE, IS, IS_NOT, MULTIPLY
}
