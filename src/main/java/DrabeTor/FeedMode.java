package DrabeTor;

/**
 * How a feed handler treats the items it is given.
 */
public enum FeedMode {
	None, Read, Write
}
