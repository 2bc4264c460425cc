package DrabeTor;

import java.util.Vector;

/**
 * Writes the response as an HTML page: the feed's title and a table with a column per attribute
 * of the first item and a row per item.
 */
public class HtmlFeedWriter implements FeedHandler {
    private Vector columns;

    @Override
    public void beginResponse(RequestContext context) throws ConversionException {
        String title = context.getMeta().getValue("rss:title");
        FormatterFeedHandler.write(context, "<html><head><title>" + XmlEscaper.escapeXml(title == null ? "" : title) + "</title></head><body><table>");
    }

    @Override
    public void writeItem(RequestContext context, FeedItem item) throws ConversionException {
        StringBuilder b = new StringBuilder();
        if (columns == null) {
            columns = item.getAttrList(null, false);
            b.append("<tr>");
            for (Object c : columns) {
                b.append("<th>").append(XmlEscaper.escapeXml((String) c)).append("</th>");
            }
            b.append("</tr>");
        }
        b.append("<tr>");
        for (Object c : columns) {
            String v = item.getValue((String) c);
            b.append("<td>").append(XmlEscaper.escapeXml(v == null ? "" : v)).append("</td>");
        }
        FormatterFeedHandler.write(context, b.append("</tr>").toString());
    }

    @Override
    public void handleError(RequestContext context, ConversionException error) throws ConversionException {
        FormatterFeedHandler.write(context, "<tr><td class=\"error\">" + XmlEscaper.escapeXml(error.getCode() + ": " + error.getMessage()) + "</td></tr>");
    }

    @Override
    public void endResponse(RequestContext context) throws ConversionException {
        FormatterFeedHandler.write(context, "</table></body></html>");
    }
}
