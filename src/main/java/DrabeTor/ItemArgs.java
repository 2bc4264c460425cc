package DrabeTor;

/**
 * The item a formatter formats.
 */
public class ItemArgs {
    public final FeedItem item;

    public ItemArgs(FeedItem item) {
        this.item = item;
    }
}
