package DrabeTor;

/**
 * An item handed to a host's result handler.
 */
public class Wrapped {
    public final FeedItem item;

    public Wrapped(FeedItem item) {
        this.item = item;
    }
}
