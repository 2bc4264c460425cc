package DrabeTor;

/**
 * Writes the response as RSS 2.0: the feed's title, link and description from its meta item, each
 * item's rss attributes as its elements and the others under their prefixes; an error as an item.
 */
public class RssFeedWriter implements FeedHandler {
    private boolean begun;

    @Override
    public void beginResponse(RequestContext context) throws ConversionException {
        FeedItem meta = context.getMeta();
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\" xmlns:x=\"" + ApiSession.ANONYMOUS_NAMESPACE + "\"><channel>");
        b.append("<title>").append(XmlEscaper.escapeXml(nonNull(meta.getValue("rss:title")))).append("</title>");
        b.append("<link>").append(XmlEscaper.escapeXml(nonNull(meta.getValue("rss:link")))).append("</link>");
        b.append("<description>").append(XmlEscaper.escapeXml(nonNull(meta.getValue("rss:description")))).append("</description>");
        FormatterFeedHandler.write(context, b.toString());
        begun = true;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    @Override
    public void writeItem(RequestContext context, FeedItem item) throws ConversionException {
        StringBuilder b = new StringBuilder("<item>");
        for (Object n : item.getAttrList(null, false)) {
            String name = (String) n;
            if (name.startsWith("_") || name.startsWith("@")) {
                continue;
            }
            String tag = name.startsWith("rss:") ? name.substring(4) : name.indexOf(':') == -1 ? "x:" + name : name;
            for (Object v : item.getAttrValues(name, false)) {
                b.append('<').append(tag).append('>').append(XmlEscaper.escapeXml((String) v)).append("</").append(tag).append('>');
            }
        }
        FormatterFeedHandler.write(context, b.append("</item>").toString());
    }

    @Override
    public void handleError(RequestContext context, ConversionException error) throws ConversionException {
        if (!begun) {
            beginResponse(context);
        }
        FormatterFeedHandler.write(context, "<item><title>Error: " + XmlEscaper.escapeXml(nonNull(error.getCode())) + "</title><description>"
            + XmlEscaper.escapeXml(nonNull(error.getMessage())) + "</description></item>");
    }

    @Override
    public void endResponse(RequestContext context) throws ConversionException {
        if (!begun) {
            beginResponse(context);
        }
        FormatterFeedHandler.write(context, "</channel></rss>");
    }
}
