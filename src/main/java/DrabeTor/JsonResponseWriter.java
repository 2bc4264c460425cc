/*
 * Streams feed items as one JSON object holding a named array. beginResponse writes the opening,
 * writeItem and handleError each append one object, and endResponse closes the array and object.
 * The separator field is shared state that puts ",\n" between entries after the first one. Text
 * builds up in the output buffer, and each step flushes it to the response stream, so calls must
 * follow the order begin, items or errors, end.
 */
package DrabeTor;

import java.util.Vector;

/**
 * Writes feed items as a JSON response.
 */
public class JsonResponseWriter extends BaseWriter
{
    /**
     * Media type for this writer's output: JSON with UTF-8 charset.
     */
    public final static String CONTENT_TYPE = "application/json;charset=utf-8";

    private boolean excludeRss = false;

    /**
     * Empty until the first item or error is written, then ",\n", so no comma appears before the
     * first array entry.
     */
    private String separator = "";

    /**
     * Pending text that has not yet been written; a successful flush empties it.
     */
    protected StringBuffer output = new StringBuffer();

    private Vector columnNames;

    /**
     * Write the columns (optionally excluding the RSS namespace).
     *
     */
    private void writeColumns(FeedItem item) throws ConversionException
    {
        // Get the column names.
        if (useAllColumns)
        {
            // With useAllColumns every item gets the same column list; otherwise each item
            // supplies its own attribute names.
            columnNames = getColumnNames();
        }
        else
        {
            columnNames = item.getAttrList(null, false);
        }

        boolean firstColumn = true;
        for (int i = 0; i < columnNames.size(); i++)
        {
            String name = (String)columnNames.elementAt(i);
            // Names that cannot be parsed yield null and are skipped without output.
            ItemRef itemRef = XmlEscaper.parseItemRef(name);

            // Do name parts validation.
            if (itemRef == null)
            {
                continue;
            }

            // Filter if necessary.
            if (itemRef.namespace != null && itemRef.namespace.equals("rss") && excludeRss)
            {
                continue;
            }

            // Filter if necessary.
            if (filter.size() > 0 && !filter.containsKey(itemRef.name) && !filter.containsKey("*"))
            {
                // A non-empty filter keeps only the names it lists, unless it contains "*", which
                // keeps every column.
                continue;
            }

            // Commas go before every written column except the first, so skipped columns never
            // leave stray commas.
            if (firstColumn)
            {
                firstColumn = false;
            }
            else
            {
                output.append(",");
            }

            // Write the column name.
            output.append("\"" + escapeJson(StringUtil.orDefault(getColumnAlias(itemRef.name), name)) + "\":");

            // Write the column values.
            Vector colValues = item.getAttrValues(name, true);

            // A missing value becomes JSON null, a single value becomes a string, and any other
            // count becomes an array. An empty vector therefore produces [].
            if (colValues == null)
            {
                output.append("null");
            }
            else if (colValues.size() == 1)
            {
                output.append("\"" + escapeJson((String)colValues.elementAt(0)) + "\"");
            }
            else
            {
                output.append("[");
                for (int vali = 0; vali < colValues.size(); vali++)
                {
                    if (vali != 0)
                    {
                        output.append(",");
                    }
                    output.append("\"" + escapeJson((String)colValues.elementAt(vali)) + "\"");
                }
                output.append("]");
            }
        }
    }

    /**
     * Writes an individual row.
     */
    @Override
    public void writeItem(RequestContext context, FeedItem item) throws ConversionException
    {
        // Each item is wrapped in braces and flushed at once, so the buffer never holds more than
        // one entry.
        output.append(separator + "{");
        writeColumns(item);
        output.append("}");
        separator = ",\n";
        flushOutput(context);
    }

    /**
     * Writes the file ending to the stream.
     */
    @Override
    public void endResponse(RequestContext context) throws ConversionException
    {
        // The addparen option closes with an extra ")" to match the paren beginResponse opens.
        if (XmlEscaper.containsText("addparen", context.flags))
        {
            output.append("]})");
        }
        else
        {
            output.append("]}");
        }
        // The closing brackets are only written once this flush succeeds.
        flushOutput(context);
    }

    /**
     * Encodes the whole buffer and writes it when a stream exists, then clears the buffer. Pending
     * text is therefore discarded when there is no stream.
     */
    protected void flushOutput(RequestContext context) throws ConversionException
    {
        try
        {
            byte[] writeBuffer = ArrayUtil.encode(output.toString());
            if (context.outputStream != null)
            {
                context.outputStream.write(writeBuffer);
                context.outputStream.flush();
            }
            // Clearing comes after the write, so when the write throws the text stays in the
            // buffer.
            output.setLength(0);
        }
        catch (Exception e)
        {
            throw new ConversionException(
                    "rsb:json_repsonse",
                    "Unable to write JSON to the response." +
                            "The write failed because of the following error." +
                            XmlEscaper.getStackTraceText(e));
        }
    }

    /**
     * Writes an error to the stream.
     */
    @Override
    public void handleError(RequestContext context, ConversionException e) throws ConversionException
    {
        // Errors become ordinary array entries with code, message and optional details keys, using
        // the same separator logic as items.
        output.append(separator + "{");
        output.append("\"" + escapeJson("rsb:ecode") + "\":\"" + escapeJson(e.getCode()) + "\",");
        output.append("\"" + escapeJson("rsb:emessage") + "\":\"" + escapeJson(e.getMessage()) + "\"");
        if (!XmlEscaper.isEmpty(e.getDetails()))
        {
            output.append(",\"" + escapeJson("rsb:edetails") + "\":\"" + escapeJson(e.getDetails()) + "\"");
        }
        output.append("}");
        separator = ",\n";
        flushOutput(context);
    }

    /*
     * Escape a JSON string
     */
    protected String escapeJson(String text)
    {
        // Null or empty input returns an empty string.
        if (text == null || text.length() <= 0)
            return "";

        char lchar = 0;
        char c = 0;
        String hex;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < text.length(); i++)
        {
            // The previous character is kept so that "/" can be escaped only when it directly
            // follows "<".
            lchar = c;
            c = text.charAt(i);
            switch (c)
            {
                case '\"':
                case '\\':
                    sb.append('\\').append(c);
                    break;
                case '/':
                    // "</" becomes "<\/"; a "/" anywhere else is left unchanged.
                    if (lchar == '<')
                    {
                        sb.append('\\');
                    }
                    sb.append(c);
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    if (c < ' ' || (c >= '\u0080' && c < '\u00a0') || (c >= '\u2000' && c < '\u2100'))
                    {
                        hex = "000" + Integer.toHexString(c);
                        sb.append("\\u" + hex.substring(hex.length() - 4));
                    }
                    else
                    {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /**
     * Write the beginning of the stream.
     */
    @Override
    public void beginResponse(RequestContext context) throws ConversionException
    {
        // When the jsonp input is true, only the base setup runs; the opening text, RSS exclusion
        // and headers below are not applied.
        if (StringUtil.parseBoolean(context.getInput().getValue("jsonp"), false))
        {
            super.beginResponse(context);
        }
        else
        {
            super.beginResponse(context);

            if (XmlEscaper.containsText("ex_non_rss", context.flags))
            {
                excludeRss = true;
            }

            // The download name defaults to the fixed name and becomes the rss:title input plus
            // ".json" when that input is present.
            String fname = "examplecorp.json";
            String title = context.getInput().getValue("rss:title");
            if (title != null)
            {
                fname = title + ".json";
            }

            // The Content-Disposition header is added only when an _httpheaders item exists.
            if (context.findItem("_httpheaders") != null)
            {
                context.findItem("_httpheaders").put("Content-Disposition", "attachment; filename=" + fname);
            }

            // The array name falls back to "items" when the input is null or empty, and it is
            // escaped before it goes inside the quotes.
            String jsonarrayname = context.getInput().getValue("odata:jsonarrayname");
            if (StringUtil.isNullOrEmpty(jsonarrayname))
                jsonarrayname = "items";
            jsonarrayname = escapeJson(jsonarrayname);
            if (XmlEscaper.containsText("addparen", context.flags))
            {
                output.append("({\"" + jsonarrayname + "\":[");
            }
            else
            {
                output.append("{\"" + jsonarrayname + "\":[");
            }

        }
    }
}
