package DrabeTor;

/**
 * Takes the items of a provider's feed (SysTablesProvider's input and output handlers; not the response writers' FeedHandler).
 */
public interface ProviderFeedHandler {
	FeedMode getMode();
}
