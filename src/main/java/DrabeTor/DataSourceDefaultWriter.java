package DrabeTor;

/**
 * Writes the response as the data source's rows: a rows element with a row per item and an
 * element per attribute value.
 */
public class DataSourceDefaultWriter implements FeedHandler {
    @Override
    public void beginResponse(RequestContext context) throws ConversionException {
        FormatterFeedHandler.write(context, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rows>");
    }

    @Override
    public void writeItem(RequestContext context, FeedItem item) throws ConversionException {
        StringBuilder b = new StringBuilder("<row>");
        for (Object n : item.getAttrList(null, false)) {
            String tag = ((String) n).replace(':', '_').replace('#', '_');
            for (Object v : item.getAttrValues((String) n, false)) {
                b.append('<').append(tag).append('>').append(XmlEscaper.escapeXml((String) v)).append("</").append(tag).append('>');
            }
        }
        FormatterFeedHandler.write(context, b.append("</row>").toString());
    }

    @Override
    public void handleError(RequestContext context, ConversionException error) throws ConversionException {
        FormatterFeedHandler.write(context, "<error code=\"" + XmlEscaper.escapeXml(error.getCode()) + "\">" + XmlEscaper.escapeXml(error.getMessage()) + "</error>");
    }

    @Override
    public void endResponse(RequestContext context) throws ConversionException {
        FormatterFeedHandler.write(context, "</rows>");
    }
}
