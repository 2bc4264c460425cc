package DrabeTor;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a feed to a stream as RSS, as a feed cache file keeps it: the headers as the channel's
 * elements, then each item, then the end.
 */
public class FeedWriter {
    public FeedItem headers;
    public OutputStream output;
    private boolean started;

    private void write(String text) throws ConversionException {
        try {
            output.write(Utf8Codec.toBytes(text));
        } catch (IOException e) {
            throw new ConversionException("rsb:cache", "Could not write the feed: " + e.getMessage(), e);
        }
    }

    private static String elements(FeedItem item) {
        StringBuilder b = new StringBuilder();
        for (Object n : item.getAttrList(null, false)) {
            String name = (String) n;
            String tag = name.startsWith("rss:") ? name.substring(4) : name;
            for (Object v : item.getAttrValues(name, false)) {
                b.append('<').append(tag).append('>').append(XmlEscaper.escapeXml((String) v)).append("</").append(tag).append('>');
            }
        }
        return b.toString();
    }

    private void start() throws ConversionException {
        if (!started) {
            started = true;
            write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel>" + (headers == null ? "" : elements(headers)));
        }
    }

    public void onItem(RequestContext context, FeedItem item) throws ConversionException {
        start();
        write("<item>" + elements(item) + "</item>");
    }

    public void onError(RequestContext context, ConversionException error) throws ConversionException {
        start();
        write("<item><title>Error: " + XmlEscaper.escapeXml(error.getCode()) + "</title><description>" + XmlEscaper.escapeXml(error.getMessage()) + "</description></item>");
    }

    public void onEnd(RequestContext context) {
        try {
            start();
            write("</channel></rss>");
        } catch (ConversionException e) {
            // the stream failed; the feed stays as far as it was written
        }
    }
}
