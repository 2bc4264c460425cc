package DrabeTor;

/**
 * Receives the items an operation or script pushes.
 */
public interface ItemHandler {
    void processItem(RequestContext context, FeedItem item) throws ConversionException;
}
