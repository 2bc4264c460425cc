/*
 * Turns a dataset into Atom XML, either as a whole feed or as one entry for a key-based request.
 * beginResponse reads the request properties first: title and link, select and expand lists, key
 * columns and top limit. From them it fills the column mappings and key list that every later row
 * uses. writeItem writes the feed header before the first row, then appends one entry per row to
 * the inherited buffer. In feed mode the buffer is flushed after every 151 entries. endResponse
 * writes the header if no row came, then the footer with an optional next link. In entry mode the
 * single entry is kept in a string until the footer, and a second row is rejected.
 */
package DrabeTor;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Formats a dataset as an Atom XML feed, or as a single Atom entry.
 */
public class ODataFeedWriter extends ODataResponseWriter {

  /**
   * Request property holding the link of the feed.
   */
  private static final String LINK_PROPERTY = "odata:link";

  /**
   * True once the single entry has been built in entry mode; a second row then throws, and the
   * footer writes the entry only if this is set.
   */
  private boolean entryWritten = false;
  /** Set once an error has been written, so the feed is not closed as a normal one. */
  protected boolean errorOccurred = false;
  /** How many entries have been written. */
  protected int totalEntries = 0;
  /**
   * Request input; beginResponse takes it from the context only if it was not set before.
   */
  protected FeedItem properties = null;
  /**
   * Complete XML of the single entry, held back until writeFeedFooter because a later row may
   * still make the request fail.
   */
  private String singleEntryXml = "";
  protected String baseUrl = "";
  protected String feedTitle = "";
  /**
   * Set by the FormatAsEntry flag and also by writeError; when true no feed header or footer is
   * produced.
   */
  protected boolean formatAsEntry = false;
  private String httpMethod = null;
  /**
   * Lowercased mapped field name to the select token as the client wrote it; "*" as a key selects
   * every column.
   */
  protected Hashtable selectMap = new Hashtable();
  /**
   * Relationship prefix before ':' to the list of full "prefix:field" tokens requested for that
   * expansion.
   */
  protected Hashtable expandMap = new Hashtable();

  /**
   * Reused for every entry and cleared at the start of buildEntryXml, so its content is valid only
   * until the next row.
   */
  private StringBuffer entryBuffer = new StringBuffer();
  /**
   * Namespace declarations put on the entry element in entry mode, where no enclosing feed element
   * declares them.
   */
  private StringBuffer namespaceAttributes = new StringBuffer();

  /**
   * Rebuilt for each row by buildKeyPredicate, e.g. "(5)" or "(Id=5,Name='x')", and appended to
   * entry ids and links.
   */
  protected StringBuffer keyPredicate = new StringBuffer();
  /**
   * Comma-separated raw key values of the current row, used as the entry title.
   */
  String keyValues = "";
  /**
   * Lowercased column name to its alias and raw type name; callers must pass lowercase names to
   * find an entry.
   */
  protected Hashtable columnMappings = new Hashtable();
  /**
   * Key column names without any "prefix:" part; empty means rows are keyed by their running
   * count.
   */
  private Vector<String> keyColumns = new Vector<String>();
  /**
   * Entries written since the last flush in feed mode.
   */
  protected int pageCount = 0;
  /**
   * Number of rows seen so far, counted before each entry is built, so the first row's fallback
   * key is 1.
   */
  protected int rowCount = 0;
  /**
   * Value of odata:top, -1 when absent or unparsable; only 0 changes output, by writing the header
   * without entries.
   */
  protected int topLimit = -1;
  /**
   * Guards the default status so it is set only before the first flush or error.
   */
  protected boolean headerWritten = false;

  /**
   * True when no select list was given and hasAllProperties accepts the current set; entries then
   * list every row attribute instead of mapped columns.
   */
  protected boolean selectAllColumns = false;

  @Override
  public void endResponse(RequestContext context) throws ConversionException {
    // The header is normally written by the first row; this covers an empty result so the feed
    // still opens before it is closed.
    if (!finished && !formatAsEntry) {
      writeFeedSafely(context, null);
    }
    writeFeedFooter(context);
  } // finish


  @Override
  public void beginResponse(RequestContext context) throws ConversionException {
    super.beginResponse(context);

    // Entry mode must be known before the namespace attributes below and before any row arrives.
    if (XmlEscaper.containsText("FormatAsEntry", context.flags)) {
      this.formatAsEntry = true;
    }

    if (properties == null) {
      this.properties = context.getInput();
    }

    // Kept for setResponseStatus, which chooses the success code by this method.
    httpMethod = properties.getValue("data:httpmethod");

    // The entity set comes from the innermost script block if one is active, otherwise from the
    // properties registered under the operation name.
    if (context.flags.statementStack.size() > 0) {
      ScriptBlock frame = (ScriptBlock) context.flags.statementStack.peek();

      if (frame != null)
        currentSet = frame.getInfo();
    }
    else {
      String opName = properties.getValue("_opname");

      if (opName != null) {
        currentSet = (EntityType) context.flags.properties.get(opName);
      }
    }

    // Title and link are only read when a title is given; without a title baseUrl and feedTitle
    // stay empty.
    if (properties != null && properties.getValue("odata:title") != null) {
      feedTitle = properties.getValue("odata:title");
      baseUrl = properties.getValue(LINK_PROPERTY);

      if (baseUrl == null) {
        baseUrl = "";
      }

      // cut the link right after the resource extension
      int indexOf = baseUrl.indexOf(".rsc");
      if (indexOf > -1) {
        // For example "svc.rsc/People?$top=2" becomes "svc.rsc/"; a link without ".rsc" is kept
        // whole.
        baseUrl = baseUrl.substring(0, indexOf + 4) + "/";
      }

        // append the segment taken from the current context after an @
        String s = RestrictKeyword.extractAtSegment(CallContext.current());

        // With a segment "abc" the example base becomes "svc.rsc/@abc/".
        if (!StringUtil.isNullOrEmpty(s)) {
          baseUrl += "@" + s + "/";
        }
    }

    // Only entry mode needs these here, since in feed mode the same namespaces are declared on the
    // feed element.
    if (formatAsEntry && namespaceAttributes != null) {
      namespaceAttributes.append(" xmlns:d=\"").append(getDataNamespace()).append("\"");
      namespaceAttributes.append(" xmlns=\"").append("http://www.w3.org/2005/Atom").append("\"");
      namespaceAttributes.append(" xmlns:m=\"").append(getMetadataNamespace()).append("\"");
      namespaceAttributes.append(" xmlns:info=\"").append("http://www.ops.example/ns?Ops/v2/").append("\"");
      namespaceAttributes.append(" xml:base=\"").append(XmlEscaper.escapeXml(baseUrl)).append("\"");
    }

    String s = properties.getValue("odata:select");

    if (!StringUtil.isBlank(s)) {
      // Tokens are split on commas; a token with no column mapping is used as is, so "Name" is
      // stored as key "name" with value "Name".
      String[] tokens = StringUtil.split(s, true, ',');
      for (int i = 0; i < tokens.length; i++) {

        // Convert input to mapped name as it may not match actual field name
        String s1 = mappedName(tokens[i].toLowerCase());

        if (StringUtil.isBlank(s1)) {
          s1 = tokens[i];
        }

        selectMap.put(s1.toLowerCase(), tokens[i]);
      }
    }

    // Each token is expected to hold a ':'; "Orders:Total" files "Orders:Total" under key
    // "Orders".
    s = properties.getValue("odata:expand_select");
    if (!StringUtil.isBlank(s)) {
      String[] tokens = StringUtil.split(s, true, ',');
      for (int i = 0; i < tokens.length; i++) {

        String s1 = tokens[i].substring(0, tokens[i].indexOf(':'));

        if (!expandMap.containsKey(s1)) {
          expandMap.put(s1, new Vector<String>());
        }

        ((Vector) expandMap.get(s1)).add(tokens[i]);
      }
    }

    // Any select list turns this off, so entries then walk the column mappings and filter them
    // through selectMap.
    selectAllColumns = (selectMap.size() <= 0) && hasAllProperties(currentSet);

    // Mappings come from the set's select items; the alias falls back to the name, and items
    // flagged as keys become key columns.
    if (currentSet != null && !selectAllColumns) {
      for (int i = 0; i < currentSet.selectItems.size(); i++) {
        SelectItem item = currentSet.selectItems.get(i);

        String name = item.name;
        String alias = item.alias;
        if (StringUtil.isNullOrEmpty(alias)) {
          alias = name;
        }
        String type = item.type;

        columnMappings.put(name.toLowerCase(), new ColumnMapping(alias, type));
        if (item.isKey) {
          keyColumns.add(name);
        }
      }
    }
    else if (properties.hasAttr("odata:key", false) > 0) {
      int keyCount = properties.hasAttr("odata:key", false);
      for (int i = 1; i <= keyCount; i++) {
        keyColumns.add(properties.getAttrAt("odata:key", false, i));
      }
    }

    // A key given as "Orders:Id" is reduced to "Id" so it matches the row's value name.
    for (int i = 0; i < keyColumns.size(); i++) {
      String s2 = keyColumns.get(i);
      if (s2 != null && s2.indexOf(':') > -1) {
        keyColumns.setElementAt(s2.substring(s2.indexOf(':') + 1), i);
      }
    }

    topLimit = StringUtil.toInt(properties.getValue("odata:top"), -1);
  } // initialize


  @Override
  public void writeItem(RequestContext context, FeedItem row) throws ConversionException {
    // The first row writes the header and sets finished, so later rows go straight to their
    // entries.
    if (!finished && !formatAsEntry) {
      writeFeedSafely(context, row);
    }

    // a top limit of zero means no entries are written
    boolean ok = true;

    if (topLimit == 0) {
      ok = false;
    }

    if (ok) {
      writeEntry(context, row);
    }
  } // writeRow


  /**
   * Counts the non-null key columns first, because one key is written as a bare value and several
   * keys as name=value pairs. With keys Id of type int and Name of type string the row Id=5,
   * Name=x gives "(Id=5,Name='x')" and keyValues "5,x". A single string key "ab" gives "('ab')". A
   * key missing from the row takes the row count instead. With no keys the third row gives "(3)".
   * Types are looked up by lowercased name; a blank or "string" type is quoted.
   */
  protected void buildKeyPredicate(FeedItem row) throws ConversionException {
    keyPredicate.setLength(0);
    keyPredicate.append("(");

    keyValues = "";

    int i = 0;

    for (int j = 0; j < keyColumns.size(); j++) {
      if (keyColumns.get(j) != null) {
        i++;
      }
    }

    if (i > 0) {
      for (int j = 0; j < keyColumns.size(); j++) {
        String s = keyColumns.get(j);

        if (s != null) {
          String s1 = row.getValue(s);

          if (s1 == null) {
            s1 = "" + rowCount;
          }

          if (!StringUtil.isBlank(keyValues)) {
            keyValues += ",";
            keyPredicate.append(",");
          }

          keyValues += s1;

          // Don't quote if an integer was used, that wouldn't match
          String s2 = mappedType(s.toLowerCase());

          if (i > 1) {
            keyPredicate.append(s).append("=");
          }

          if (StringUtil.isBlank(s2) || s2.toLowerCase().equals("string")) {
            keyPredicate.append("'" + XmlEscaper.escapeXml(s1) + "'");
          }
          else {
            keyPredicate.append(s1);
          }
        }
      }
    }
    else {
      // no keys defined
      keyValues = "" + rowCount;
      keyPredicate.append(keyValues);
    }

    keyPredicate.append(")");
  } // buildKeyPredicate


  /**
   * Resolves the OData type of a column from its mapping alone.
   */
  protected String edmTypeOf(String name) {
    return toEdmType(name, null);
  } // edmTypeOf


  /**
   * Maps a raw type name to the Edm constant for the current version. With a null type name the
   * column mapping is used; a missing mapping gives "" and therefore the string type. Below
   * version 4.0 "date" becomes the date-time type, and from 4.0 it becomes the date type. Unknown
   * names fall back to string.
   */
  protected String toEdmType(String name, String typeName) {

    if (typeName == null) {
      typeName = mappedType(name);
    }

    if (typeName == null || typeName.toLowerCase().equals("string")) {
      return (version < 4.0 ? EDM_STRING : TYPE_STRING);
    }

    String s2 = typeName.toLowerCase();
    if (version >= 4.0 && s2.equals("date")) {
      return TYPE_DATE;
    }
    else if (s2.equals("datetime") || s2.equals("date")) {
      return (version < 4.0 ? EDM_DATE_TIME : TYPE_DATE_TIME_OFFSET);
    }
    else if (s2.equals("int") || s2.equals("integer")) {
      return (version < 4.0 ? EDM_INT32 : TYPE_INT32);
    }
    else if (s2.equals("bool") || s2.equals("boolean")) {
      return (version < 4.0 ? EDM_BOOLEAN : TYPE_BOOLEAN);
    }
    else if (s2.equals("double")) {
      return (version < 4.0 ? EDM_DOUBLE : TYPE_DOUBLE);
    }
    else if (s2.equals("decimal")) {
      return (version < 4.0 ? EDM_DECIMAL : TYPE_DECIMAL);
    }
    else if (s2.equals("binary") || s2.equals("base64binary") || s2.equals("hexbinary")) {
      return (version < 4.0 ? EDM_BINARY : TYPE_BINARY);
    }
    else if (s2.equals("guid")) {
      return (version < 4.0 ? EDM_GUID : TYPE_GUID);
    }
    else {
      return (version < 4.0 ? EDM_STRING : TYPE_STRING);
    }
  } // toEdmType


  @Override
  protected void flushResponse(RequestContext context) throws ConversionException {

    // The status must be in place before the first bytes are flushed, and is set only once.
    if (!headerWritten) {
      setDefaultStatus(context);

      headerWritten = true;
    }

    super.flushResponse(context);
  }


  protected void setDefaultStatus(RequestContext context) throws ConversionException {
    setResponseStatus(context, false);
  }


  /**
   * Does nothing unless connection flag 0 is set. An error sets 400 unless the current HTTP
   * response already has a status of 400 or more; it also sets 400 when there is no current HTTP
   * context. PUT, PATCH and MERGE get 200 when output is buffered and 204 when it is empty, but
   * only at version 4.0 with HTTP headers present. DELETE gets 204 when HTTP headers are present,
   * and other methods keep the existing status.
   */
  protected void setResponseStatus(RequestContext context, boolean isError) throws ConversionException {
    if (ConnectionSettings.isFlagSet(0)) {
      if (isError) {
        // only set the error status code if no error status was set before
        HttpContext http = CallContext.current();
        if (http == null || http.getResponse().getStatusCode() < 400) {
          context.getItem("_response").put("statuscode", "400");
        }
      }
      else if (StringUtil.equalsIgnoreCase(httpMethod, "put") ||
          StringUtil.equalsIgnoreCase(httpMethod, "patch") ||
          StringUtil.equalsIgnoreCase(httpMethod, "merge")) {
        if (context.getItem("_httpheaders") != null && version == 4.0) {
          if (buffer != null && buffer.length() > 0) {
            context.getItem("_response").put("statuscode", "200");
          }
          else {
            context.getItem("_response").put("statuscode", "204");
          }
        }
      }
      else if (StringUtil.equalsIgnoreCase(httpMethod, "delete")) {
        if (context.getItem("_httpheaders") != null) {
          context.getItem("_response").put("statuscode", "204");
        }
      }
    }
  }


  @Override
  protected void writeError(RequestContext context, ConversionException e) throws ConversionException {
    // A failure while setting the status is ignored so that the error itself is still written.
    try {
      if (!headerWritten) {
        setResponseStatus(context, true);

        headerWritten = true;
      }
    }
    catch (Exception e1) {}

    super.writeError(context, e);

    formatAsEntry = true; // no feed header or feed footer is written from now on
  }


  /**
   * Writes the opening feed element with its namespaces, then the title, id (base + title + "/"),
   * updated time, set name unless disabled, and self link. Below version 4.0 the count element
   * needs odata:inlinecount=allpages. From 4.0 it needs odata:count true or a non-empty return
   * count. A missing count is written as "0".
   */
  protected void writeFeedHeader(RequestContext context, FeedItem row) throws ConversionException {
    buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    buffer.append("\n");
    buffer.append("<feed xmlns=\"" + "http://www.w3.org/2005/Atom" + "\" ");
    buffer.append("xml:base=\"" + XmlEscaper.escapeXml(baseUrl) + "\" ");
    buffer.append("xmlns:m=\"" + getMetadataNamespace() + "\" ");
    buffer.append("xmlns:info=\"" + "http://www.ops.example/ns?Ops/v2/" + "\" ");
    buffer.append("xmlns:d=\"").append(getDataNamespace()).append("\"");
    buffer.append(">\n");
    buffer.append(INDENT + "<title type=\"text\">");
    buffer.append(XmlEscaper.escapeXml(feedTitle));
    buffer.append("</title>");
    buffer.append("\n");

    // id
    buffer.append(INDENT + "<id>" + XmlEscaper.escapeXml(baseUrl) + XmlEscaper.escapeXml(feedTitle) + "/</id>\n");

    buffer.append(INDENT + "<updated>");
    // A fixed atom:updated value from the request wins over the current time; the same choice is
    // made for inline feeds and expanded entries.
    if (properties.getValue("atom:updated") == null) {
      buffer.append(XmlEscaper.currentTimestamp());
    }
    else {
      buffer.append(properties.getValue("atom:updated"));
    }

    buffer.append("</updated>");
    buffer.append("\n");

    // Add the element describing the current set unless disabled

    if (!StringUtil.parseBoolean(properties.getValue("odata:atomdisablersbinfo"), false) &&
        currentSet != null) {
      buffer.append(INDENT).append(currentSet.getName()).append("\n");
    }

    // link
    buffer.append(INDENT +
        "<link rel=\"self\" title=\"" + XmlEscaper.escapeXml(feedTitle) + "\" href=\"" + XmlEscaper.escapeXml(feedTitle) + "\" />\n");

    String s = "";
    String s1 = properties.getValue("odata:return_count");
    if (version < 4.0) {
      if (StringUtil.equalsIgnoreCase(properties.getValue("odata:inlinecount"), "allpages")) {
        s = "<m:count>" + (s1 == null ? "0" : s1) + "</m:count>";
      }
    }
    else {
      if (StringUtil.parseBoolean(properties.getValue("odata:count"), false) ||
          !StringUtil.isNullOrEmpty(properties.getValue("odata:return_count"))) {
        s = "<m:count>" + (s1 == null ? "0" : s1) + "</m:count>";
      }
    }

    if (!StringUtil.isNullOrEmpty(s)) {
      buffer.append(INDENT + s);
    }
  } //writeFeedHeader


  /**
   * Counts the row first, so its running number is ready for buildKeyPredicate.
   */
  protected void writeEntry(RequestContext context, FeedItem row) throws ConversionException {
    rowCount = rowCount + 1;

    // Return a single ATOM entry instead of the default ATOM feed

    if (formatAsEntry) {
      // errorOccurred is set before throwing so the caller can tell the output failed.
      if (entryWritten) {
        // only one entry may be written as a single entry
        errorOccurred = true;

        throw new ConversionException("rsb:dataservices", "Multiple entries found for key-based query.");
      }

      singleEntryXml = "<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>";
      singleEntryXml += buildEntryXml(context, row);
      entryWritten = true;
    }
    else {
      // Feed: write the entries into the buffer one by one

      buffer.append(buildEntryXml(context, row));
      // With the check below, a flush happens when the 151st entry since the last flush has been
      // added.
      pageCount = pageCount + 1;

      if (pageCount > 150) {
        // flush after every 150 entries
        flushResponse(context);
        pageCount = 0;
      }
    }
  } // writeEntry


  /**
   * In feed mode this appends the next link and closes the feed. In entry mode it writes the held
   * entry, and writes nothing if no row came.
   */
  protected void writeFeedFooter(RequestContext context) throws ConversionException {
    if (!formatAsEntry) {
      String next = buildNextLink(context);
      if (next != null) {
        // Ampersands in the link are escaped because it sits inside an XML attribute.
        buffer.append("<link rel=\"next\" href=\"").append(next.replaceAll("&","&amp;")).append("\" />\n");
      }

      buffer.append("</feed>\n");

      flushResponse(context);
    }
    else if (entryWritten) {
      // the single entry is only written out here
      buffer.append(singleEntryXml);

      flushResponse(context);
    }
  } // writeFeedFooter


  /**
   * Builds the next-page link or returns null. With paging tokens the link carries the provider's
   * skip token, and an empty token means the last page. Otherwise, with skip=20, count=10 and a
   * page size of 10 the link gets $skip=30. A count below the page size means no further page, and
   * a page size of 0 disables paging.
   */
  protected String buildNextLink(RequestContext context) throws ConversionException {
    if (StringUtil.parseBoolean(context.getInput().getValue("prov:usepagingtoken"), false)) {
      String skipToken = context.getInput().getValue("prov:skiptoken");

      if (StringUtil.isNullOrEmpty(skipToken)) {
        // No more results, return no link
        return null;
      }

      // Next link is the requested one with the token replaced
      return appendQuery("$skiptoken", skipToken);
    } else {
      int pageSize = StringUtil.toInt(context.getInput().getValue("odata:serverpagingsize"), 0);

      if (pageSize > 0) {
        int skip = StringUtil.toInt(context.getInput().getValue("odata:skip"), 0);
        int count = StringUtil.toInt(context.getInput().getValue("prov:count"), 0);

        if (count >= pageSize) {
          // More results exist
          return appendQuery("$skip", skip + count + "");
        }
      }
    }

    return null;
  }


  /**
   * Takes a column name and returns an instance of {@link ColumnMapping}, which
   * contains both the mapped field name and the OData type name for a given
   * schema field.
   *
   * @param name the name of a dataset field to return
   * @return a {@link ColumnMapping} instance for a given schema field, or an empty one
   */
  protected ColumnMapping findColumnMapping(String name) {
    // Keys are stored lowercased, so a mixed-case name finds nothing and gets an empty mapping.
    if (!StringUtil.isBlank(name) && columnMappings.containsKey(name)) {
      return (ColumnMapping) columnMappings.get(name);
    }
    else {
      return new ColumnMapping("", "");
    }

  } // findColumnMapping


  /**
   * Returns "" rather than null when there is no mapping, so callers can test with isBlank.
   */
  protected String mappedName(String name) {
    if (!StringUtil.isBlank(name) && columnMappings.containsKey(name)) {
      return ((ColumnMapping) columnMappings.get(name)).mappedName;
    }
    else {
      return "";
    }
  } // mappedName


  protected String mappedType(String name) {
    if (!StringUtil.isBlank(name) && columnMappings.containsKey(name)) {
      return ((ColumnMapping) columnMappings.get(name)).edmType;
    }
    else {
      return "";
    }
  } // mappedType


  /**
   * finished is set before the header is tried, so a failing header is handed to handleError once
   * and not retried with each row.
   */
  private void writeFeedSafely(RequestContext context, FeedItem row) throws ConversionException {
    finished = true;

    try {
      writeFeedHeader(context, row);
    }
    catch (ConversionException e) {
      handleError(context, e);
    }
  } // writeFeedSafely


  /**
   * Rebuilds base + title with the given parameter replaced. For "People?$top=5&$skip=10&x=1" and
   * $skip=30 the text before "&$skip" and the tail "&x=1" give "People?$top=5&x=1&$skip=30". When
   * the parameter follows '?', as in "People?$skip=10&x=1", the result is "People?x=1&$skip=30".
   * When it is last, the tail is dropped. The key is only searched for past the first character.
   */
  private String appendQuery(String key, String nextPage) {
    StringBuilder sb = new StringBuilder();

    // Looks for an existing parameter with this key in the url.
    String base = baseUrl + feedTitle;

    int indexOf = base.indexOf(key);
    if (indexOf > 0) {
      // Strips the parameter out of the url.
      int indexOfSecondAmp = base.indexOf("&", indexOf + 1);

      sb.append(base.substring(0, indexOf - 1));
      if (indexOfSecondAmp > indexOf) {
        sb.append(base.charAt(indexOf - 1) == '?' ? "?" + base.substring(indexOfSecondAmp + 1) : base.substring(indexOfSecondAmp));
      }
    }
    else {
      // Starts with full url.
      sb.append(base);
    }

    // Appends the parameter back into the url.
    if (sb.toString().indexOf('?') > -1) {
      sb.append("&");
    } else {
      sb.append("?");
    }

    sb.append(key).append("=").append(nextPage);

    return sb.toString();
  }


  /**
   * Builds one entry and returns it as a string: title, id, category, edit link, one link per
   * relationship with optional inline expansion, then the row's properties. The key predicate is
   * built first because the title, id and links all use it.
   */
  private String buildEntryXml(RequestContext context, FeedItem row) throws ConversionException {
    entryBuffer.setLength(0);

    buildKeyPredicate(row);

    if (formatAsEntry) {
      entryBuffer.append(INDENT + "<entry");
      entryBuffer.append(namespaceAttributes.toString());
      entryBuffer.append(">\n");
    }
    else {
      entryBuffer.append(INDENT + "<entry>\n");
    }

    entryBuffer.append(INDENT2 + "<title>").append(XmlEscaper.escapeXml(keyValues)).append("</title>\n");

    // id
    entryBuffer.append(INDENT2 + "<id>").append(XmlEscaper.escapeXml(baseUrl) + XmlEscaper.escapeXml(feedTitle) + keyPredicate.toString()).append("</id>\n");

    // category
    if (containerName != null && containerName.length() > 0) {
      entryBuffer.append(INDENT2 + "<category term=\"" + containerName + "." + XmlEscaper.escapeXml(feedTitle) + "\" scheme=\"").append(getSchemeNamespace()).append("\"/>\n");
    }

    // The edit link is written only when at least one key column has a non-blank value in this
    // row.
    boolean hasKey = false;

    for (int i = 0; i < keyColumns.size() && !hasKey; i++) {
      if (!StringUtil.isBlank(keyColumns.get(i)) && !StringUtil.isBlank(row.getValue(keyColumns.get(i)))) {
        hasKey = true;
      }
    }

    if (hasKey) {
      entryBuffer.append(INDENT2 + "<link rel=\"edit\" title=\"").append(XmlEscaper.escapeXml(feedTitle)).append("\" href=\"")
                   .append(XmlEscaper.escapeXml(feedTitle)).append(keyPredicate.toString()).append("\"/>\n");
    }

    // write a link for each relationship of the row
    FeedItem request = context.getInput();

    // Relationship attributes are numbered from 1; name, table and type are read at the same
    // index. The normalized name is the key for expandMap and for the request's "name:*"
    // attributes.
    for (int i = 1; i <= row.hasAttr("relationship:name", false); i++) {
      String s1 = row.getAttrAt("relationship:name", false, i);
      String s2 = StringUtil.normalize(s1);
      String s3 = row.getAttrAt("relationship:table", false, i);
      String s4 = row.getAttrAt("relationship:type", false, i);
      entryBuffer.append(INDENT2 + "<link rel=\"http://schemas.microsoft.com/ado/2007/08/dataservices/related/").append(s1)
                   .append("\" type=\"application/atom+xml;type=feed\" ");
      entryBuffer.append("title=\"").append(s1).append("\" href=\"").append(XmlEscaper.escapeXml(feedTitle)).append(keyPredicate.toString()).append("/").append(s1).append("\">\n");

      // Stays true until an expanded property with a value is written; it decides whether the
      // expanded entries are kept.
      Boolean chkinline = true;

      Vector vector = (Vector) expandMap.get(s2);

      // feedBuffer holds the opening of the inline feed; itemBuffer holds the expanded entries
      // plus the closing tags and is used only if a value was written.
      StringBuffer feedBuffer = new StringBuffer();
      StringBuffer itemBuffer = new StringBuffer();
      feedBuffer.append(INDENT3).append("<inline>\n");
      feedBuffer.append(INDENT4).append("<feed>\n");
      feedBuffer.append(INDENT5).append("<id>").append(XmlEscaper.escapeXml(baseUrl) + XmlEscaper.escapeXml(feedTitle) + keyPredicate.toString()).append("/" + s1).append("</id>\n");
      feedBuffer.append(INDENT5).append("<title>").append(s1).append("</title>\n");
      feedBuffer.append(INDENT5).append("<updated>");

      if (properties.getValue("atom:updated") == null) {
        feedBuffer.append(XmlEscaper.currentTimestamp());
      }
      else {
        feedBuffer.append(properties.getValue("atom:updated"));
      }

      feedBuffer.append("</updated>\n");
      feedBuffer.append(INDENT5).append("<link rel=\"self\" ");
      feedBuffer.append("title=\"").append(s1).append("\" href=\"").append(XmlEscaper.escapeXml(feedTitle)).append(keyPredicate.toString()).append("/").append(s3).append("\"/>\n");

      // if expansions have been specified, add the data to the output document
      Vector vector1 = request.getAttrList(s2 + ":*", false);
      if (vector1.size() > 0) {
        // Number of related rows comes from "<name>_count" in the row; relation kind 1 forces
        // exactly one.
        int outerKeyCount = StringUtil.toInt(row.getValue(s2 + "_count"), 0);

        if (StringUtil.parseRelationKind(s4) == 1) {
          outerKeyCount = 1;
        }

        for (int j = 0; j < outerKeyCount; j++) {
          // Related keys are numbered from 1. A string-typed key "A1" gives the suffix "('A1')",
          // an int key 7 gives "(7)", and a missing key gives no suffix.
          String s5 = row.getAttrAt(s2 + "_key", false, j + 1);

          String s6 = "";
          if (!StringUtil.isNullOrEmpty(s5)) {
            String s7 = XmlEscaper.escapeXml(s5);
            if (StringUtil.equalsIgnoreCase(row.getAttrAt(s2 + "_key_type", false, j + 1), "string")) {
              s7 = "'" + s7 + "'";
            }
            s6 = "(" + s7 + ")";
          }

          itemBuffer.append(INDENT5).append("<entry>\n");
          // add in id
          itemBuffer.append(INDENT5 + INDENT).append("<id>").append(XmlEscaper.escapeXml(baseUrl) + XmlEscaper.escapeXml(s1) + s6).append("</id>\n");
          itemBuffer.append(INDENT5 + INDENT).append("<title type=\"text\">").append(XmlEscaper.escapeXml(s5)).append("</title>\n");
          itemBuffer.append(INDENT5 + INDENT).append("<updated>");

          if (properties.getValue("atom:updated") == null) {
            itemBuffer.append(XmlEscaper.currentTimestamp());
          }
          else {
            itemBuffer.append(properties.getValue("atom:updated"));
          }

          itemBuffer.append("</updated>\n");
          itemBuffer.append(INDENT5 + INDENT).append("<link rel=\"edit\" title=\"").append(s1).append("\" href=\"").append(s3 + s6).append("\"/>\n");

          // nested links
          itemBuffer.append(INDENT5 + INDENT + "<link rel=\"http://schemas.microsoft.com/ado/2007/08/dataservices/related/").append(XmlEscaper.escapeXml(feedTitle))
                       .append("\" type=\"application/atom+xml;type=entry\" ");

          itemBuffer.append("title=\"").append(XmlEscaper.escapeXml(feedTitle)).append("\" href=\"").append(s3 + s6).append("/").append(XmlEscaper.escapeXml(feedTitle));

          itemBuffer.append("\"/>\n");

          // Each other relationship of the outer row gets a link from the expanded entry.
          for (int k = 1; k <= row.hasAttr("relationship:name", false); k++) {
            String s7 = row.getAttrAt("relationship:name", false, k);
            String s8 = row.getAttrAt("relationship:table", false, k);

            if (!StringUtil.equalsIgnoreCase(s7, s2)) {
              itemBuffer.append(INDENT5 + INDENT + "<link rel=\"http://schemas.microsoft.com/ado/2007/08/dataservices/related/").append(s8)
                          .append("\" type=\"application/atom+xml;type=entry\" ");

              itemBuffer.append("title=\"").append(XmlEscaper.escapeXml(feedTitle)).append("\" href=\"").append(s3 + s6).append("/").append(s8);
              itemBuffer.append("\"/>\n");
            }
          }

          if (containerName != null && containerName.length() > 0) {
            itemBuffer.append(INDENT5 + INDENT).append("<category term=\"" + containerName + "." + s1 + "\" scheme=\"").append(getSchemeNamespace()).append("\"/>\n");
          }

          itemBuffer.append(INDENT5 + INDENT).append("<content type=\"application/xml\">\n");
          itemBuffer.append(INDENT5 + INDENT2).append("<m:properties>\n");

          for (int k = 0; k < vector1.size(); k++) {
            String s7 = vector1.get(k).toString();

            // A null list means no select was given for this expansion, so every requested field
            // is written. Otherwise only the listed "name:field" tokens are written.
            if (null == vector || vector.contains(s7)) {
              if (s7.startsWith(s2 + ":")) {
                // The request value under the token is the element name. The row value is read
                // under the token plus "_" and the zero-based index, e.g. "Orders:Total_0" for the
                // first related row.
                String s8 = request.getValue(s7);
                String s9 = row.getValue(s7 + "_" + j);
                String s10 = s7.substring(s2.length() + 1);
                // use the type given in the request, if any
                String s11 = toEdmType(s10, request.getValue(s2 + "_" + s10 + "_type"));

                itemBuffer.append(INDENT5 + INDENT3).append("<d:").append(s8);

                if (!StringUtil.isBlank(s11)) {

                  // An empty value of a non-string type is sent as a null element.
                  if ("".equals(s9) && !s11.equals(version < 4.0 ? EDM_STRING : TYPE_STRING)) {
                    s9 = null; // Send back a null value (for a non-string type)
                  }

                  itemBuffer.append(" m:type=\"").append(s11).append("\"");

                  if (s9 == null) {
                    itemBuffer.append(" m:null=\"true\"");
                  }
                  else {
                    s9 = formatValueWithPattern(s9, s11, version, getDateTimeFormat());
                  }
                }

                if (s9 == null) {
                  itemBuffer.append("/>\n");
                }
                else {
                  if (chkinline) {
                    chkinline = false;
                  }

                  itemBuffer.append(">").append(XmlEscaper.escapeXml(s9)).append("</d:").append(s8).append(">\n");
                }
              }
            }
          }

          itemBuffer.append(INDENT5 + INDENT2).append("</m:properties>\n");
          itemBuffer.append(INDENT5 + INDENT).append("</content>\n");
          itemBuffer.append(INDENT5).append("</entry>\n");
        }
      }

      itemBuffer.append(INDENT4).append("</feed>\n");
      itemBuffer.append(INDENT3).append("</inline>\n");

      // If no expanded value was written, the built entries are dropped. Kind 1 then gets an empty
      // inline element, and other kinds get the inline feed header with no entries.
      if (chkinline) {
        if (StringUtil.parseRelationKind(s4) == 1) {
          entryBuffer.append(INDENT3).append("<inline/>\n");
        }
        else {
          entryBuffer.append(feedBuffer).append("</feed>\n");
          entryBuffer.append(INDENT3).append("</inline>\n");
        }
      }
      else {
        entryBuffer.append(feedBuffer).append(itemBuffer);
      }

      entryBuffer.append(INDENT2).append("</link>\n");
    }

    entryBuffer.append(INDENT2).append("<content type=\"application/xml\">\n");
    entryBuffer.append(INDENT3).append("<m:properties>\n");

    // write the column info and type into the atom model
    Enumeration enumeration;
    // With selectAllColumns the row's own attribute names drive the output, otherwise the
    // lowercased column-mapping keys.
    if (selectAllColumns) {
      // write every property of the row
      enumeration = row.getAttrList(null, false).elements();
    }
    else {
      enumeration = columnMappings.keys();
    }

    while (enumeration.hasMoreElements()) {
      String s5 = (String) enumeration.nextElement();

      if (selectMap.size() > 0) {

        // Convert to mapped name as it may not match actual field name
        String s6 = mappedName(s5).toLowerCase();

        // With a select list, "*" lets every column through; otherwise the column's lowercased
        // mapped name must be a key of selectMap.
        if (selectMap.containsKey("*")) {
          writeProperty(row, s5);
        }
        else if (selectMap.containsKey(s6)) {
          writeProperty(row, s5);
        }
        else {
          // Skipping here also skips the newline, so unselected columns leave no blank line.
          continue;
        }
      }
      else {
        writeProperty(row, s5);
      }

      entryBuffer.append("\n");
    } // while

    entryBuffer.append(INDENT3).append("</m:properties>\n");
    entryBuffer.append(INDENT2).append("</content>\n");
    entryBuffer.append(INDENT).append("</entry>\n");

    return entryBuffer.toString();
  } // buildEntryXml


  /**
   * Writes one "d:" property element for the given column. The value is read under the given name
   * first, then under its mapped name. The element is named by the mapped name unless every row
   * attribute is being written.
   */
  private void writeProperty(FeedItem row, String s) throws ConversionException {
    String s1 = row.getValue(s);

    // Fall back to the mapped name
    if (s1 == null) {
      s1 = row.getValue(mappedName(s));
    }

    // Get the EDM Type to include...
    String s2 = edmTypeOf(s);

    // Retrieve the appropriate (mixed case) field name to use for this column
    // Note that while these may match in cases where the underlying driver
    // returns mixed case column names, this won't always be true.

    if (!selectAllColumns) {
      s = mappedName(s);
    }

    entryBuffer.append(INDENT4).append("<d:").append(s);

    if (!StringUtil.isBlank(s2)) {

      // An empty value stays only for string types; other types
      // send back a null value
      if ("".equals(s1) && !s2.equals(version < 4.0 ? EDM_STRING : TYPE_STRING)) {
        s1 = null;
      }

      entryBuffer.append(" m:type=\"").append(s2).append("\"");

      if (s1 == null) {
        entryBuffer.append(" m:null=\"true\"");
      }
      else {
        s1 = formatValueWithPattern(s1, s2, version, getDateTimeFormat());
      }
    }

    if (s1 == null) {
      entryBuffer.append("/>");
    }
    else {
      entryBuffer.append(">").append(XmlEscaper.escapeXml(s1)).append("</d:").append(s).append(">");
    }
  } // writeProperty


  /**
   * Returns the value formatted for the given OData type and version:
   * date/time values are reformatted and booleans normalized.
   *
   * @param v        the value to be returned
   * @param dataType the Edm type name of the field being referenced
   * @param version  the requested OData specification version
   * @return the formatted value
   */
  public static String formatValue(String v, String dataType, double version) throws ConversionException {
    // Uses a fixed default date-time pattern; callers with a configured format use
    // formatValueWithPattern.
    return formatValueWithPattern(v, dataType, version, "yyyy-MM-dd'T'HH:mm:ss.ffffzzz");
  } // formatValue


  /**
   * Date-time values are parsed and rewritten with the pattern, and date-only values with
   * "yyyy-MM-dd". Booleans become "true" or "false", anything parseBoolean does not read as true
   * becoming "false". Values of other types are returned unchanged.
   */
  public static String formatValueWithPattern(String v, String dataType, double version, String pattern) throws ConversionException {
    if (dataType.equals(version < 4.0 ? EDM_DATE_TIME : TYPE_DATE_TIME_OFFSET) ||
        dataType.equals(TYPE_DATE)) {
      v = DateValue.parse(v).format(dataType.equals(TYPE_DATE) ? "yyyy-MM-dd" : pattern);
    }
    else if (dataType.equals(version < 4.0 ? EDM_BOOLEAN : TYPE_BOOLEAN)) {
      v = (StringUtil.parseBoolean(v, false) ? "true" : "false");
    }

    return v;
  } // formatValueWithPattern


  /**
   * A simple class for mapped name vs. OData type name pairs.
   * <p/>
   * <p>This class makes it a bit easier to set/access type/name
   * tuples in the FeedWriter for later use in the feed output.</p>
   */
  protected class ColumnMapping {
    /**
     * Alias of the column, or its name when no alias was given; used as the element name and for
     * select matching.
     */
    public String mappedName;
    /**
     * Raw type name from the select item, e.g. "int"; toEdmType turns it into an Edm type name.
     */
    public String edmType;

    public ColumnMapping(String mappedName, String odataTypeName) {
      this.mappedName = mappedName;
      this.edmType = odataTypeName;
    } // constructor
  } // ColumnMapping
}
