package DrabeTor;

import java.util.Hashtable;

/**
 * Checks a query before its columns are bound: its columns against its tables (QueryProcessor),
 * and its function calls as the source resolves them under a precedence (SourceResolvesFunctions;
 * "FullFunction" when a full SQL source such as the cache answers them).
 */
class ColumnScope extends QueryProcessor {
	private String contextOnly;

	public ColumnScope(Schema connection) {
		super(connection);
	}

	/** The precedence the calls are resolved under; null takes the connection's. */
	public void setContextOnly(String aPrecedence) {
		contextOnly = aPrecedence;
	}

	/** An unknown column or a function the precedence cannot resolve fails here. */
	public void init(QueryContext aContext, Hashtable<String, ColumnSet> aTables) throws Exception {
		prepare(aContext, aTables);
		final Schema connection = getConnection();
		final HttpRequest statement = aContext.getStatement();
		final String precedence = contextOnly != null ? contextOnly
				: connection.getProperty(ConnectionProperty.SourceResolvesFunctions, "WithoutPrecedence");
		final FunctionRegistry registry = new FunctionRegistry(connection).withScope(statement);
		statement.accept(new ExpressionVisitor() {
			public void visit(Expression e) throws Exception {
				if (e instanceof FunctionCall)
					FunctionRegistry.resolveWithFallback(registry, connection.getQueryAnalyzer(), statement.getTableName(),
							statement, (FunctionCall) e, precedence);
			}

			public void visitTable(QueryTemplate table) {
				// prepare has checked the tables
			}
		});
	}
}
