package DrabeTor;

/**
 * One request to a provider: the parsed query it answers.
 */
public class FeatureItem {
	private final QueryContext queryContext;

	public FeatureItem(QueryContext queryContext) {
		this.queryContext = queryContext;
	}

	public QueryContext getQueryContext() {
		return queryContext;
	}
}
