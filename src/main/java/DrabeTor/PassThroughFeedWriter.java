package DrabeTor;

/**
 * For responses the script writes itself (iqy, infoxml, wsdl, raw bytes): adds no markup; an
 * item gives only its text body, an error its message.
 */
public class PassThroughFeedWriter implements FeedHandler {
    /** Writes the feed's own text, if the script gave it one. */
    @Override
    public void beginResponse(RequestContext context) throws ConversionException {
        FormatterFeedHandler.write(context, context.getMeta().text);
    }

    @Override
    public void writeItem(RequestContext context, FeedItem item) throws ConversionException {
        FormatterFeedHandler.write(context, item.text);
    }

    @Override
    public void handleError(RequestContext context, ConversionException error) throws ConversionException {
        FormatterFeedHandler.write(context, error.getMessage());
    }

    @Override
    public void endResponse(RequestContext context) throws ConversionException {
        FormatterFeedHandler.flush(context);
    }
}
