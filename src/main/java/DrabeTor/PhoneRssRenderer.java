/*
 * Renders a feed as one jQuery Mobile HTML document. beginResponse writes the head and opens a
 * filterable list page. writeItem adds a list entry per item and buffers a separate page for it.
 * handleError collects error blocks, and endResponse closes the list, then appends the errors, the
 * item pages and the footer. pageBuffer is written to ctxt.outputStream and emptied at each flush,
 * while itemPagesBuffer, errorBuffer and itemCount build up until endResponse and are never reset.
 * The static builders for the header, footer and form fields also work on their own.
 */
package DrabeTor;

import java.util.Vector;

public class PhoneRssRenderer implements FeedHandler {

    private static final String JQUERY_JS_URL = "http://code.jquery.com/jquery-1.4.4.min.js";
    private static final String JQUERY_MOBILE_JS_URL = "http://code.jquery.com/mobile/1.0a2/jquery.mobile-1.0a2.min.js";
    private static final String JQUERY_MOBILE_CSS_URL = "http://code.jquery.com/mobile/1.0a2/jquery.mobile-1.0a2.min.css";

    private StringBuffer pageBuffer = new StringBuffer();
    private StringBuffer itemPagesBuffer = new StringBuffer();
    private StringBuffer errorBuffer = new StringBuffer();
    private FeedItem params = null;
    private EntityType operation = null;
    /**
     * Starts at 1, so the first item's page id is item1.
     */
    private int itemCount = 1;
    /**
     * When true, attributes in the rss namespace are left off the item pages.
     */
    private boolean nonRss = false;


    @Override
    public void beginResponse(RequestContext ctxt) throws ConversionException {

        if (XmlEscaper.containsText("ex_non_rss", ctxt.flags)) nonRss=true;

        // Parameters are taken only on the first call and kept afterwards.
        if (params == null)
            params = ctxt.getParameters();

        String name = "";

        // Inside a script block the operation comes from the top of the statement stack; otherwise
        // it is looked up by the _opname parameter, and that raw name is the title unless a
        // display name replaces it.
        if (ctxt.flags.statementStack.size() > 0) {
            ScriptBlock popScope = (ScriptBlock) ctxt.flags.statementStack.peek();
            if (popScope != null)
                operation = popScope.getInfo();

        } else {
            name = params.getValue("_opname");
            if (name != null) {
                operation = (EntityType) ctxt.flags.properties.get(name);
            }
        }

        if (operation != null) {
            if (!XmlEscaper.isEmpty(operation.displayName))
                name = operation.displayName;
        }

        pageBuffer.append(buildHeader(name));
        pageBuffer.append("<div data-role=\"page\" id=\"items\">\n  <div data-role=\"header\">\n");
        pageBuffer.append("    <h1>").append(XmlEscaper.escapeXml(name)).append("</h1>\n");
        pageBuffer.append("  </div>\n  <div data-role=\"content\">\n    <ul data-role=\"listview\" data-filter=\"true\">\n");

        // Writes the header and list opening at once, so output starts before any item arrives.
        flush(ctxt);
    }

    @Override
    public void writeItem(RequestContext ctxt, FeedItem item) throws ConversionException {

        // Ids run item1, item2 and so on; list links use them as in-page anchors.
        String pageId = "item" + (itemCount++);

        // Without an rss:title, the third item gets the title "Untitled item3".
        String title = joinValuesWithDefault(item.getAttrValues("rss:title", true), "Untitled " + pageId, true);

        pageBuffer.append("      <li>\n");

        String infoUrl = joinValues(item.getAttrValues("rsb:infourl", true));

        // With an info URL the entry gets an external heading link in addition to the in-page one
        // below, not in place of it.
        if (!XmlEscaper.isEmpty(infoUrl))
            pageBuffer.append("        <h3 class=\"ui-li-heading\"><a href=\"").append(infoUrl).append("\" rel=\"external\">").append(title).append("</a></h3>\n");

        pageBuffer.append("        <h3 class=\"ui-li-heading\"><a href=\"#").append(pageId).append("\">").append(title).append("</a></h3>\n");

        String shortDesc = joinValues(item.getAttrValues("phone:shortdesc", true));

        if (!XmlEscaper.isEmpty(shortDesc))
            pageBuffer.append("        <p class=\"ui-li-desc\">").append(shortDesc).append("</p>\n");

        pageBuffer.append("      </li>\n");
        // List entries stream out per item, while item pages are held in memory until endResponse.
        flush(ctxt);

        itemPagesBuffer.append("<div data-role=\"page\" id=\"").append(pageId).append("\">\n");
        itemPagesBuffer.append("  <div data-role=\"header\">\n");
        itemPagesBuffer.append("    <h1>").append(title).append("</h1>\n");
        itemPagesBuffer.append("  </div>\n  <div data-role=\"content\">\n");

        StringBuffer innerBuffer;

        // Every attribute key of the item, in the order getAttrList gives them.
        Vector summary = item.getAttrList(null, false);
        if (summary.size() > 0) {
        }

        innerBuffer = new StringBuffer();

        for (int i = 0; i < summary.size(); i++) {
            String key = (String) summary.elementAt(i);
            ItemRef itemRef = XmlEscaper.parseItemRef(key);
            StringBuffer b = innerBuffer;

            // Keeps an attribute if its key parses and it is outside the rss namespace, or nonRss
            // is off; with ex_non_rss set, rss:link is dropped but geo:lat is kept.
            if ( itemRef!=null && (itemRef.namespace==null || !itemRef.namespace.equals("rss") || !nonRss )) {
                // title and description go straight into the item page, the rest is collected first
                if (key.equals("rss:title") || key.equals("rss:description")) b = itemPagesBuffer;
                // The heading shows the attribute's local name only, without its namespace.
                b.append("<h4>").append(itemRef.name).append("</h4>\n");
                // Description values are left unescaped so their markup renders; all other values
                // are XML-escaped.
                String value = joinValuesEscaped(item.getAttrValues(key, true), !key.equals("rss:description"));
                if (value.toLowerCase().startsWith("http://") || value.toLowerCase().startsWith("https://"))
                    b.append("<a href=\"").append(value).append("\" rel=\"external\">").append(value).append("</a>");
                else
                    b.append(value).append("\n");
            }
        }


        // Title and description were written straight into itemPagesBuffer, so they appear before
        // the other attributes whatever the order of the keys.
        itemPagesBuffer.append(innerBuffer);

        itemPagesBuffer.append("  </div>\n</div>\n");
    }

    @Override
    public void endResponse(RequestContext ctxt) throws ConversionException {

        pageBuffer.append("    </ul>\n  </div>\n");

        if (errorBuffer.length() > 0) {
            // Errors appear inside the list page, below the list.
            pageBuffer.append(errorBuffer);
        }

        pageBuffer.append("</div>\n");

        // Item pages follow the list page in the same document, which is where the #itemN links
        // find them.
        pageBuffer.append(itemPagesBuffer);

        pageBuffer.append(buildFooter());
        flush(ctxt);
    }

    @Override
    public void handleError(RequestContext ctxt, ConversionException error) throws ConversionException {

        // Each error becomes its own content block, with code and message XML-escaped and a null
        // message shown as empty.
        errorBuffer.append("<div data-role=\"content\" data-theme=\"e\">\n");

        errorBuffer.append("<h3>Error Code</h3>\n");
        errorBuffer.append("<p>").append(XmlEscaper.escapeXml(error.getCode())).append("</p>\n");

        errorBuffer.append("<h3>Error Description</h3>\n");
        String msg = error.getMessage();
        if (msg == null)
            msg = "";

        errorBuffer.append("<p>").append(XmlEscaper.escapeXml(msg)).append("</p>\n");
        errorBuffer.append("</div>\n");
    }

    static public String buildHeader(String title) {
        StringBuffer head = new StringBuffer();
        head.append("<!DOCTYPE html>\n<html>\n  <head>\n");
        head.append("    <title>").append(XmlEscaper.escapeXml(title)).append("</title>\n");
        head.append("    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf8\" />\n" +
                "    <link rel=\"stylesheet\" href=\"" + JQUERY_MOBILE_CSS_URL + "\" />\n" +
                "    <script src=\"" + JQUERY_JS_URL + "\"></script>\n");
        // The mobileinit handler is bound after jQuery loads but before jQuery Mobile loads,
        // because jQuery Mobile fires that event during its own startup; it turns off Ajax form
        // submission.
        head.append("    <script language=javascript>\n      $(document).bind(\"mobileinit\",function(){$.mobile.ajaxFormsEnabled=false;});\n    </script>\n");
        head.append("    <script src=\"" + JQUERY_MOBILE_JS_URL + "\"></script>\n" +
                "  </head>\n" +
                "<body>\n");
        return head.toString();
    }

    static public String buildFooter() {
        return "</body>\n</html>";
    }

    /**
     * Builds one jQuery Mobile field container: a select when options is non-empty, otherwise a
     * textarea or an input. Null type, value and comment become empty strings, and option values
     * must be Strings, since they are cast.
     */
    static public String buildFormField(String name, String id, String type, String value, String comment, Vector options) {

        if (type == null) type = "";
        if (value == null) value = "";
        if (comment == null) comment = "";

        StringBuffer html = new StringBuffer();

        html.append("    <div data-role=\"fieldcontain\">\n");

        // LABEL
        html.append("      <label for=\"").append(id).append("\">").append(XmlEscaper.escapeXml(name)).append(":</label>\n");

        // INPUT
        if (options != null && options.size() > 0) {
            html.append("    <select name=\"").append(name).append("\" id=\"").append(id).append("\">\n");

            for (int i = 0; i < options.size(); i++) {
                html.append("      <option value=\"").append(options.get(i)).append("\"");

                // The option matching value exactly, with case counted, is marked selected.
                if (value.equals(options.get(i))) {
                    html.append(" selected=\"true\"");
                }

                html.append(">").append(XmlEscaper.escapeXml((String) options.get(i))).append("</option>\n");
            }

            html.append("    </select>\n");
        } else {
            // A name such as "UserPassword" forces a password input whatever the given type,
            // multiline included.
            if (name.toLowerCase().indexOf("password") >= 0) type = "password";

            if (type.toLowerCase().equals("multiline") || type.toLowerCase().equals("multi-line")) {
                html.append("      <textarea cols=\"40\" rows=\"8\" name=\"").append(name);
                html.append("\" id=\"").append(id).append("\">");
                html.append(value);
                html.append("</textarea>\n");
            } else {
                html.append("<input type=\"").append(type);
                html.append("\" name=\"").append(name);
                html.append("\" id=\"").append(id);
                html.append("\" value=\"").append(value).append("\" />\n");
            }
        }

        html.append("<p>").append(XmlEscaper.escapeXml(comment)).append("</p>\n");
        html.append("    </div>\n");
        return html.toString();
    }

    /**
     * Encodes pageBuffer and writes it when an output stream exists, then empties it either way;
     * on a failure the exception is wrapped and pageBuffer keeps its text.
     */
    private void flush(RequestContext ctxt) throws ConversionException {
        try {
            byte[] buff = ArrayUtil.encode(pageBuffer.toString());
            if (ctxt.outputStream != null) {
                ctxt.outputStream.write(buff);
                ctxt.outputStream.flush();
            }
            pageBuffer = new StringBuffer();
        } catch (Exception e) {
            throw new ConversionException("rsb:iphone_repsonse",
                    "Unable to write Phone HTML to the response." + "The write failed because of the following error." + ExceptionClassifier.describe(e));
        }
    }

    private static String joinValues(Vector values) {
        return joinValuesWithDefault(values, "", true);
    }

    private static String joinValuesEscaped(Vector values, boolean escape) {
        return joinValuesWithDefault(values, "", escape);
    }

    // a single value replaces the default, several values are appended to it separated by <br/>
    private static String joinValuesWithDefault(Vector values, String defaultValue, boolean escape) {
        // A null or empty vector returns the default, and one value replaces it; with the default
        // "" and values a and b, the result is a<br/>b.
        String buffer = defaultValue;
        if (values != null) {
            if (values.size() == 1) buffer = escape ? XmlEscaper.escapeXml((String) values.elementAt(0)) : (String) values.elementAt(0);
            else {
                for (int j = 0; j < values.size(); j++) {
                    if (j != 0) buffer += "<br/>";
                    buffer += (escape ? XmlEscaper.escapeXml((String) values.elementAt(j)) : (String) values.elementAt(j));
                }
            }
        }
        return buffer;
    }

}
