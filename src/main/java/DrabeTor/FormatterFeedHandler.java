package DrabeTor;

import java.io.IOException;

/**
 * Writes a response with a formatter: each item formatted in turn, an error as its message.
 */
public class FormatterFeedHandler implements FeedHandler {
    private Formatter formatter;

    public FormatterFeedHandler(Formatter formatter) {
        this.formatter = formatter;
    }

    static void write(RequestContext context, String text) throws ConversionException {
        if (text == null || context.getOutputStream() == null) {
            return;
        }
        try {
            context.getOutputStream().write(Utf8Codec.toBytes(text));
        } catch (IOException e) {
            throw new ConversionException("format", "Could not write the response: " + e.getMessage(), e);
        }
    }

    @Override
    public void beginResponse(RequestContext context) throws ConversionException {
        write(context, formatter.format(null, null));
    }

    @Override
    public void writeItem(RequestContext context, FeedItem item) throws ConversionException {
        write(context, formatter.format(new ItemArgs(item), null));
    }

    @Override
    public void handleError(RequestContext context, ConversionException error) throws ConversionException {
        write(context, error.getCode() + ": " + error.getMessage());
    }

    @Override
    public void endResponse(RequestContext context) throws ConversionException {
        flush(context);
    }

    static void flush(RequestContext context) throws ConversionException {
        if (context.getOutputStream() == null) {
            return;
        }
        try {
            context.getOutputStream().flush();
        } catch (IOException e) {
            throw new ConversionException("format", "Could not write the response: " + e.getMessage(), e);
        }
    }
}
