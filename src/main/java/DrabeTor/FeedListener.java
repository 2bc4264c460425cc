package DrabeTor;

/**
 * A host's receiver of the items its scripts push.
 */
public interface FeedListener extends ResultHandler {
}
