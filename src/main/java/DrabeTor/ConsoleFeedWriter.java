package DrabeTor;

/**
 * Writes the response as plain text for a console: each item's attributes as "name: value"
 * lines, items separated by an empty line.
 */
public class ConsoleFeedWriter implements FeedHandler {
    /** Writes the feed's title, if it has one. */
    @Override
    public void beginResponse(RequestContext context) throws ConversionException {
        String title = context.getMeta().getValue("rss:title");
        if (title != null) {
            FormatterFeedHandler.write(context, title + "\n\n");
        }
    }

    @Override
    public void writeItem(RequestContext context, FeedItem item) throws ConversionException {
        StringBuilder b = new StringBuilder();
        for (Object n : item.getAttrList(null, false)) {
            for (Object v : item.getAttrValues((String) n, false)) {
                b.append(n).append(": ").append(v).append('\n');
            }
        }
        FormatterFeedHandler.write(context, b.append('\n').toString());
    }

    @Override
    public void handleError(RequestContext context, ConversionException error) throws ConversionException {
        FormatterFeedHandler.write(context, "Error " + error.getCode() + ": " + error.getMessage() + "\n");
    }

    @Override
    public void endResponse(RequestContext context) throws ConversionException {
        FormatterFeedHandler.flush(context);
    }
}
