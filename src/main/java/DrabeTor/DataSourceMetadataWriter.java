package DrabeTor;

import java.util.Vector;

/**
 * Writes the data source's metadata: the columns of the items, named once each in the order they
 * first appear.
 */
public class DataSourceMetadataWriter implements FeedHandler {
    private Vector<String> columns = new Vector<String>();

    @Override
    public void beginResponse(RequestContext context) {
        columns.clear();
    }

    @Override
    public void writeItem(RequestContext context, FeedItem item) {
        for (Object n : item.getAttrList(null, false)) {
            if (!columns.contains(n)) {
                columns.add((String) n);
            }
        }
    }

    @Override
    public void handleError(RequestContext context, ConversionException error) throws ConversionException {
        FormatterFeedHandler.write(context, "<error code=\"" + XmlEscaper.escapeXml(error.getCode()) + "\">" + XmlEscaper.escapeXml(error.getMessage()) + "</error>");
    }

    @Override
    public void endResponse(RequestContext context) throws ConversionException {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><metadata>");
        for (String c : columns) {
            b.append("<column name=\"").append(XmlEscaper.escapeXml(c)).append("\"/>");
        }
        FormatterFeedHandler.write(context, b.append("</metadata>").toString());
    }
}
