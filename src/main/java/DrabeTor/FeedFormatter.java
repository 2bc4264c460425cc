package DrabeTor;

/**
 * Formats the feeds of a feed group as one text: the first, each next one, the end.
 */
public interface FeedFormatter {
    String start(ItemArgs feed, String[] params) throws ConversionException;

    String next(ItemArgs feed) throws ConversionException;

    String finish() throws ConversionException;
}
