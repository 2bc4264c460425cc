package DrabeTor;

public interface ExpressionRewriter {
	// Rewrites an expression for the given connection into one or more expressions.
	Expression[] rewrite(Schema connection, Expression expression) throws ExecutionException;
}
