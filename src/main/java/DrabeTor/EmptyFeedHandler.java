package DrabeTor;

/**
 * A feed that takes no items.
 */
public class EmptyFeedHandler implements ProviderFeedHandler {
	private final FeedMode mode;

	public EmptyFeedHandler(FeedMode mode) {
		this.mode = mode;
	}

	public FeedMode getMode() {
		return mode;
	}
}
