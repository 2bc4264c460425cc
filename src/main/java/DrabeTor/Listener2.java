package DrabeTor;

/**
 * Receives the items an operation or script pushes.
 */
public interface Listener2 {
    void processItem(RequestContext context, FeedItem item) throws ConversionException;
}
