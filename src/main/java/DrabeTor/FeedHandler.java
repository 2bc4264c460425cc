package DrabeTor;

/**
 * Writes a response in one format: the start, each item, an error, the end.
 */
public interface FeedHandler {
    void beginResponse(RequestContext context) throws ConversionException;

    void writeItem(RequestContext context, FeedItem item) throws ConversionException;

    void handleError(RequestContext context, ConversionException error) throws ConversionException;

    void endResponse(RequestContext context) throws ConversionException;
}
