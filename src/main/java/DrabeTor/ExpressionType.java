package DrabeTor;

/**
 * Kinds of expressions a check looks for.
 */
public enum ExpressionType {
	StrExprOrderBy;
}
