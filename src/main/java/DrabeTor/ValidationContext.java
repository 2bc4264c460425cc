package DrabeTor;

/**
 * Checks a statement before it runs: every table has a name and every ? parameter has a value.
 */
public class ValidationContext implements ExpressionVisitor {

	public void visit(Expression expression) throws Exception {
		if (expression instanceof ParameterExpr && !((ParameterExpr) expression).isBound())
			throw new QueryException(
					ErrorFactory2.format("No value was given for parameter {0}.", ((ParameterExpr) expression).getName()));
	}

	public void visitTable(QueryTemplate table) throws Exception {
		if (table.getName() == null || table.getName().length() == 0)
			throw new QueryException("A table name is missing.");
	}
}
