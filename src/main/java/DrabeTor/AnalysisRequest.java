package DrabeTor;

/**
 * What QueryAnalyzer looks at: a query and the part of it (SCOPE_COLUMNS, SCOPE_WHERE).
 */
public class AnalysisRequest {
	public static final int SCOPE_COLUMNS = 1;
	public static final int SCOPE_WHERE = 2;

	private final QueryContext query;
	private final int scope;

	public AnalysisRequest(QueryContext query, int scope) {
		this.query = query;
		this.scope = scope;
	}

	public QueryContext getQuery() {
		return query;
	}

	public int getScope() {
		return scope;
	}
}
