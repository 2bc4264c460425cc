package DrabeTor;

/**
 * Takes the items of a provider's feed.
 */
public interface FeedHandler {
	FeedMode getMode();
}
