/*
 * Writes an OData feed or single entry as JSON, optionally wrapped as JSONP, and shapes the
 * envelope by protocol version. Version 1.0 writes {"d":[...]}. Version 2.0 writes
 * {"d":{"results":[...]}}, with a __metadata block in each entry. Versions 3 and 4 write a context
 * URL followed by a "value" array. writeFeedHeader opens the envelope, writeEntry appends one
 * object per row, and writeFeedFooter closes the envelope, so they must run in that order. All
 * output goes to the inherited buffer, which is flushed periodically and again at the footer.
 */
package DrabeTor;

import java.util.Enumeration;
import java.util.Vector;

class ODataJsonWriter extends ODataFeedWriter {
    public static String METADATA_KEY = "__metadata";
    public static String URI_KEY = "uri";
    public static String TYPE_KEY = "type";
    /**
     * Number of entries written so far; every entry after the first is preceded by ", ".
     */
    private int entryCount = 0;
    private String typePath = null;
    private String setPath = null;
    /**
     * Set by writeError, after which writeFeedFooter adds nothing, not even the JSONP close or the
     * final flush.
     */
    private boolean errorWritten = false;

    @Override
    public void beginResponse(RequestContext context) throws ConversionException {
        super.beginResponse(context);

        // For example, container Db and title Orders give typePath Db.Orders; setPath is the base
        // URL with the feed title appended and prefixes every __metadata uri.
        this.typePath = this.containerName + "." + this.title;
        this.setPath = this.baseUrl + this.feedTitle;
    }

    @Override
    protected boolean isJson() {
        return true;
    }

    @Override
    protected void writeError(RequestContext context, ConversionException ex) throws ConversionException {
        super.writeError(context, ex);
        // We won't be writing the footer now, so tidy up here
        this.errorWritten = true;
    }

    @Override
    protected void writeFeedHeader(RequestContext context, FeedItem feed) throws ConversionException {
        String callback = this.getCallback();

        // Regardless of the version, if we are presented with callback then we should
        // use the JSONP format.
        if (!StringUtil.isBlank(callback)) {
            this.buffer.append(callback).append("(");
        }

        if (this.version >= 3.0) {
            if (this.version >= 4.0)
                this.buffer.append("{\"@odata.context\":\"");
            else
                this.buffer.append("{\"odata.metadata\":\"");
            this.buffer.append(this.baseUrl).append("$metadata#").append(StringUtil.encodeName(this.feedTitle)).append("\",");
            String countNode = "";
            // return_count supplies the count value, and a missing one is written as 0. Version 3
            // emits odata.count only when inlinecount is allpages.
            String extraInfo = this.properties.getValue("odata:return_count");

            if (this.version < 4.0) {
                if (StringUtil.equalsIgnoreCase(this.properties.getValue("odata:inlinecount"), "allpages"))
                    countNode = "\"odata.count\":" + (extraInfo == null ? "0" : extraInfo) + ",";
            }
            else {
                // Version 4 emits the count when odata:count parses as true or return_count is
                // present; for example, return_count 42 gives "@odata.count":42,.
                if (StringUtil.parseBoolean(this.properties.getValue("odata:count"), false) || !StringUtil.isEmpty(this.properties.getValue("odata:return_count")))
                    countNode = "\"@odata.count\":" + (extraInfo == null ? "0" : extraInfo) + ",";
            }
            if (!StringUtil.isEmpty(countNode))
                this.buffer.append(countNode);

            this.buffer.append("\"value\":[");
        }
        else {
            // 1.0 puts the array directly under d, while 2.0 nests it under d.results;
            // writeFeedFooter closes each shape to match.
            if (this.version == 1.0) {
                this.buffer.append("{\r\n");
                this.buffer.append("\"d\" : ");
            }
            else {
                this.buffer.append("{\r\n");
                this.buffer.append("\"d\" : {\r\n");
                this.buffer.append("\"results\": ");
            }
            this.buffer.append("[");
        }
    }

    @Override
    protected void writeEntry(RequestContext context, FeedItem feed) throws ConversionException {
        // The key predicate built here is what writeMetadataTo appends to the uri when it is given
        // no key string.
        this.totalEntries++;
        buildKeyPredicate(feed);

        String callback = null;
        // For a single-entry response the JSONP call is opened here, and writeFeedFooter adds the
        // closing ");".
        if (this.formatAsEntry) {
            callback = this.getCallback();
            // Regardless of the version, if we are presented with callback - and
            // we are only returning one row - then we should use the JSONP format.
            if (!StringUtil.isBlank(callback)) {
                this.buffer.append(callback).append("(");
            }
        }

        if (this.entryCount > 0)
            this.buffer.append(", ");

        this.buffer.append("{");

        if (this.formatAsEntry) {
            // Versions 3 and 4 prefix the entry with a context URL ending in /$entity or
            // /@Element; below 3 the entry gets its own d wrapper, which is closed near the end of
            // this method.
            if (this.version >= 3.0) {
                if (this.version >= 4.0)
                    this.buffer.append("\"@odata.context\":\"").append(this.baseUrl).append("$metadata#").append(StringUtil.encodeName(this.feedTitle)).append("/$entity\"");
                else
                    this.buffer.append("\"odata.metadata\":\"").append(this.baseUrl).append("$metadata#").append(StringUtil.encodeName(this.feedTitle)).append("/@Element\"");

                // A following property or relationship is expected; if none comes,
                // trimTrailingComma removes this separator.
                this.appendSeparator();
            }
            else {
                this.buffer.append("\"d\" : {\r\n");
            }
        }

        if (this.version < 3.0)
            writeMetadata(this.setPath, this.typePath, "");

        FeedItem source = context.getCurrentItem();

        // Relationship attributes are indexed from 1, and hasAttr gives the number of relationship
        // names.
        for (int i = 1; i <= feed.hasAttr("relationship:name", false); i++) {
            String childName = feed.getAttrAt("relationship:name", false, i);
            String normName = StringUtil.normalize(childName);
            String table = feed.getAttrAt("relationship:table", false, i);
            String relType = feed.getAttrAt("relationship:type", false, i);
            // The related columns sit on the current context item under names prefixed with the
            // normalized relationship name and a colon; a relationship with no such columns is
            // skipped entirely.
            Vector cn = source.getAttrList(normName + ":*", false);

            if (cn.size() > 0) {
                // A null expand list keeps every column; otherwise only the listed column names
                // are kept.
                Vector expandedItems = (Vector)this.expandMap.get(normName);

                int recordCount = StringUtil.toInt(feed.getValue(normName + "_count"), 0);

                // Relation kind 1 forces exactly one record, whatever the _count value says.
                if (StringUtil.parseRelationKind(relType) == 1)
                    recordCount = 1;

                // Below 3 a separator always precedes the tag, because the __metadata block was
                // written first.
                if (this.version < 3.0)
                    this.appendSeparator();

                // Write the relationship name tag now
                this.buffer.append("\"").append(childName).append("\": ");

                Boolean isEmpty = true;

                StringBuffer collectionItems = new StringBuffer();
                String names[] = new String[cn.size()];
                String values[] = new String[cn.size()];
                String types[] = new String[cn.size()];

                for (int j = 0; j < cn.size(); j++) {
                    String cni = cn.get(j).toString();

                    if (null == expandedItems || expandedItems.contains(cni)) {
                        // Columns that are not kept leave null slots, which the record loop skips.
                        // The source value becomes the output property name. The type is read from
                        // normName_suffix_type, so orders:total reads orders_total_type.
                        if (cni.startsWith(normName + ":")) {
                            names[j] = cni;
                            values[j] = source.getValue(cni);
                            String ts = "_";
                            String tis = cni.substring(normName.length() + 1);
                            types[j] = source.getValue(normName + ts + tis + "_type");
                        }
                    }
                }

                for (int index = 0; index < recordCount; index++) {

                    collectionItems.append("{");

                    if (this.version < 3.0) {
                        // Record keys are 1-based attributes while records are 0-based. A string
                        // key is quoted and then parenthesized, so 7 becomes ('7'). An empty key
                        // makes writeMetadataTo fall back to the entry's own key predicate.
                        String keyString = feed.getAttrAt(normName + "_key", false, index + 1);

                        if (!StringUtil.isEmpty(keyString)) {
                            String refStr = feed.getAttrAt(normName + "_key_type", false, index + 1);

                            if (StringUtil.matches(refStr, "string"))
                                keyString = "'" + keyString + "'";

                            keyString = "(" + keyString + ")";
                        }

                        this.writeMetadataTo(this.baseUrl + table, this.containerName + "." + table, keyString, collectionItems);
                        this.appendSeparator(collectionItems);
                    }

                    // first becomes true once a property is written, so a separator precedes every
                    // property except the first.
                    boolean first = false;

                    for (int j = 0; j < cn.size(); j++) {
                        if (null != names[j]) {
                            // Values are read as column name, underscore, record index, for
                            // example orders:total_0. isEmpty stays true only if every value
                            // across all records is empty.
                            String obj = feed.getValue(names[j] + "_" + index);

                            if (isEmpty && !StringUtil.isEmpty(obj))
                                isEmpty = false;

                            if (first)
                                this.appendSeparator(collectionItems);

                            this.writePropertyTo(values[j], types[j], obj, collectionItems);

                            first = true;
                        }
                    }

                    collectionItems.append("}");

                    if (index < recordCount - 1)
                        this.appendSeparator(collectionItems);
                }

                // Kind 0 is written as an array and any other kind as a bare object; when every
                // value is empty the output is [] or null instead.
                if (isEmpty) {
                    if (StringUtil.parseRelationKind(relType) == 0)
                        this.buffer.append("[]");
                    else
                        this.buffer.append("null");
                }
                else {
                    if (StringUtil.parseRelationKind(relType) == 0)
                        this.buffer.append("[").append(collectionItems).append("]");
                    else
                        this.buffer.append(collectionItems);
                }

                // From version 3 the separator follows the relationship, because the property loop
                // adds none before its first property.
                if (this.version > 2.0)
                    this.appendSeparator();
            }
        }

        int count = 0;
        // With selectAllColumns every feed attribute is written under its own name; otherwise the
        // mapped columns are written under their mapped names.
        Enumeration e = this.selectAllColumns ? feed.getAttrList(null, false).elements() : this.columnMappings.keys();

        while (e.hasMoreElements()) {
            String property = (String)e.nextElement();
            ODataFeedWriter.ColumnMapping mapping = this.findColumnMapping(property);
            String propertyName = StringUtil.normalize(mapping.mappedName);

            // An empty select map, or one containing *, selects every property; otherwise the
            // normalized mapped name must be listed.
            if (this.selectMap.size() == 0 || this.selectMap.containsKey("*") || this.selectMap.containsKey(propertyName)) {
                Vector outVector = feed.getAttrValues(property, true);

                if (null == outVector) // then try the normalized name
                    outVector = feed.getAttrValues(propertyName, true);

                // Below 3 every property takes a leading separator because the metadata block
                // always precedes it; from 3 onward only properties after the first do.
                if (this.version >= 3.0) {
                    if (count > 0)
                        this.appendSeparator();
                }
                else
                    this.appendSeparator();

                String type = mapping.edmType;

                String edmt = this.selectAllColumns ? property : mapping.mappedName;

                // Only the first value of a multi-valued attribute is written, and a missing
                // attribute is written as null.
                this.writeProperty(edmt, type, null == outVector ? null : (String)outVector.elementAt(0));

                count++;
            }
        }

        // When no property was written, a separator left by the context prefix or the last
        // relationship is removed here.
        if (count == 0)
            trimTrailingComma(this.buffer);

        if (this.formatAsEntry) {
            if (this.version <= 2.0)
                this.buffer.append("}");
        }

        this.buffer.append("}");

        // The buffer is flushed when the 151st row since the last flush is written, and the
        // counter then restarts.
        this.rowCount++;

        // flush every 150 rows
        if (this.rowCount > 150) {
            this.flushResponse(context);
            this.rowCount = 0;
        }

        this.entryCount++;
    }

    @Override
    protected void writeFeedFooter(RequestContext context) throws ConversionException {
        if (this.errorWritten)
            return;
        if (!this.formatAsEntry) {
            // From version 3 the array and the outer object close together, with a nextLink member
            // between them when buildNextLink returns one.
            if (this.version >= 3.0) {
                // Link to the next page, if there is one
                String prevLink = this.buildNextLink(context);

                if (StringUtil.isBlank(prevLink))
                    this.buffer.append("]}");
                else {
                    this.buffer.append("],\r\n");

                    if (this.version >= 4.0)
                        this.buffer.append("\"@odata.nextLink\":\"");
                    else
                        this.buffer.append("\"odata.nextLink\":\"");

                    this.buffer.append(prevLink).append("\"\r\n}");
                }
            }
            else {
                // Version 1.0 closes only the outer object; 2.0 first adds __next and __count,
                // then closes both the results object and the outer object.
                this.buffer.append("\r\n]");

                if (this.version == 1.0)
                    this.buffer.append("}");
                else {
                    // check for a next link
                    String nextLink = context.getCurrentItem().getValue("odata:nexturl");

                    // An odata:nexturl on the current item takes precedence over a built link.
                    if (StringUtil.isBlank(nextLink))
                        nextLink = buildNextLink(context);

                    if (!StringUtil.isBlank(nextLink))
                        this.buffer.append(",\r\n\"__next\": \"").append(nextLink).append("\"");

                    String countText = this.properties.getValue("odata:return_count");

                    // __count is written as a quoted string and only when inlinecount is allpages,
                    // unlike the numeric counts in versions 3 and 4.
                    if (!StringUtil.isBlank(countText) && StringUtil.equalsIgnoreCase(this.properties.getValue("odata:inlinecount"), "allpages"))
                        this.buffer.append(",\r\n\"__count\": \"").append(countText).append("\"");

                    this.buffer.append("\r\n}\r\n");
                    this.buffer.append("}");
                }
            }
        }

        if (!StringUtil.isBlank(this.getCallback()))
            this.buffer.append(");");

        this.flushResponse(context);
    }

    private void writeMetadata(String path, String type, String keyString) {
        this.writeMetadataTo(path, type, keyString, this.buffer);
    }

    // Returns the JSONP callback name when it is a (dotted) identifier, otherwise null
    private String getCallback() {
        // A blank value is returned unchanged. Splitting with limit -1 keeps empty parts, so "a."
        // and "a..b" return null. Each part must start with a letter, _ or $, so "jQuery.cb_1"
        // passes and "1cb" returns null.
        String callback = this.properties.getValue("odata:callback");

        if (StringUtil.isBlank(callback))
            return callback;

        for (String part : callback.trim().split("\\.", -1)) {
            if (part.length() == 0)
                return null;

            for (int i = 0; i < part.length(); i++) {
                char c = part.charAt(i);
                boolean valid = Character.isLetter(c) || c == '_' || c == '$' || (i > 0 && Character.isDigit(c));

                if (!valid)
                    return null;
            }
        }

        return callback.trim();
    }

    private void writeMetadataTo(String path, String type, String keyString, StringBuffer metadataBuffer) {
        metadataBuffer.append("\r\n\"");
        metadataBuffer.append(ODataJsonWriter.METADATA_KEY).append("\": {\r\n");

        if (path != null) {
            // An empty key string falls back to the key predicate built for the current entry.
            if (StringUtil.isEmpty(keyString))
                keyString = this.keyPredicate.toString();

            metadataBuffer.append("\"").append(ODataJsonWriter.URI_KEY).append("\": \"").append(path).append(keyString).append("\"");
        }

        if (type != null) {
            if (path != null)
                this.appendSeparator(metadataBuffer);

            metadataBuffer.append("\"").append(ODataJsonWriter.TYPE_KEY).append("\": \"").append(type).append("\"\r\n");
        }

        metadataBuffer.append("}");
    }

    // Private function to remove the "," that is put on by JSON separators
    private void trimTrailingComma(StringBuffer buf) {
        String sep = ", ";

        // Removes the two-character ", " only when the buffer ends with it, so {"a":1, becomes
        // {"a":1.
        if (StringUtil.equalsIgnoreCase(sep, buf.substring(buf.length() - sep.length())))
            buf.delete(buf.length() - sep.length(), buf.length());
    }
}
