package DrabeTor;

import java.util.ArrayList;

/**
 * Finds the function calls in the select list (SCOPE_COLUMNS) or the WHERE clause (SCOPE_WHERE)
 * of a query.
 */
public class QueryAnalyzer {

	public AnalysisResult analyze(AnalysisRequest request) throws Exception {
		final ArrayList<FunctionCall> calls = new ArrayList<FunctionCall>();
		ExpressionVisitor collector = new ExpressionVisitor() {
			public void visit(Expression expression) {
				if (expression instanceof FunctionCall)
					calls.add((FunctionCall) expression);
			}

			public void visitTable(QueryTemplate table) throws Exception {
				new ValidationContext().visitTable(table);
			}
		};
		HttpRequest statement = request.getQuery().getStatement();
		if (statement == null)
			return new AnalysisResult(calls);
		if (request.getScope() == AnalysisRequest.SCOPE_WHERE) {
			if (statement.getWhere() != null)
				statement.getWhere().accept(collector);
		} else {
			for (Object column : statement.getColumns())
				((Expression) column).accept(collector);
		}
		return new AnalysisResult(calls);
	}
}
