package DrabeTor;

/**
 * The input feed of a query: it reads the items the query selects.
 */
public class QueryFeedHandler implements ProviderFeedHandler {
	private final FeatureItem item;

	public QueryFeedHandler(FeatureItem item) {
		this.item = item;
	}

	public FeedMode getMode() {
		return item.getQueryContext().getSelect() != null ? FeedMode.Read : FeedMode.Write;
	}
}
