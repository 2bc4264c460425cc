package DrabeTor;

/**
 * Walks the tables and expressions of a statement.
 */
public interface ExpressionVisitor {
	void visit(Expression expression) throws Exception;

	void visitTable(QueryTemplate table) throws Exception;
}
