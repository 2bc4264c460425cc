/*
 * Builds OData responses as Atom XML or JSON text in a shared StringBuffer and writes them out as
 * UTF-8. beginResponse runs first: it negotiates the protocol version, sets response headers and
 * picks the current entity set, while subclasses supply writeItem and endResponse. The numeric
 * version then steers namespaces, element names, error layout and date formatting in the helper
 * methods. Text accumulates in buffer until flushResponse sends and clears it, and handleError
 * sets an HTTP error status before writeError emits an error document the same way. isJson returns
 * false here, so output is XML unless a subclass overrides it.
 */
package DrabeTor;

import java.io.OutputStream;

abstract class ODataResponseWriter
  implements FeedHandler
{
  protected static String EDM_STRING = "Edm.String";
  protected static String EDM_DATE_TIME = "Edm.DateTime";
  protected static String EDM_INT32 = "Edm.Int32";
  protected static String EDM_BOOLEAN = "Edm.Boolean";
  protected static String EDM_DOUBLE = "Edm.Double";
  protected static String EDM_DECIMAL = "Edm.Decimal";
  protected static String EDM_BINARY = "Edm.Binary";
  protected static String EDM_GUID = "Edm.Guid";
  protected static String TYPE_STRING = "String";
  protected static String TYPE_DATE_TIME_OFFSET = "DateTimeOffset";
  protected static String TYPE_DATE = "Date";
  protected static String TYPE_INT32 = "Int32";
  protected static String TYPE_BOOLEAN = "Boolean";
  protected static String TYPE_DOUBLE = "Double";
  protected static String TYPE_DECIMAL = "Decimal";
  protected static String TYPE_BINARY = "Binary";
  protected static String TYPE_GUID = "Guid";
  /**
   * Each level adds two more spaces, so INDENT3 is six spaces and INDENT5 is ten.
   */
  protected static String INDENT = "  ";
  protected static String INDENT2 = INDENT + INDENT;
  protected static String INDENT3 = INDENT2 + INDENT;
  protected static String INDENT4 = INDENT3 + INDENT;
  protected static String INDENT5 = INDENT4 + INDENT;
  protected static final String NS_ATOM = "http://www.w3.org/2005/Atom";
  protected static final String NS_DATA_SERVICES = "http://schemas.microsoft.com/ado/2007/08/dataservices";
  protected static final String NS_ODATA_DATA = "http://docs.oasis-open.org/odata/ns/data";
  protected static final String NS_DATA_SERVICES_METADATA = "http://schemas.microsoft.com/ado/2007/08/dataservices/metadata";
  protected static final String NS_ODATA_METADATA = "http://docs.oasis-open.org/odata/ns/metadata";
  protected static final String NS_APP = "http://www.w3.org/2007/app";
  protected static final String NS_DATA_SERVICES_SCHEME = "http://schemas.microsoft.com/ado/2007/08/dataservices/scheme";
  protected static final String NS_ODATA_SCHEME = "http://docs.oasis-open.org/odata/ns/scheme";
  protected static final int HTTP_INTERNAL_ERROR = 500;
  protected static final int HTTP_BAD_REQUEST = 400;
  protected static final int HTTP_NO_CONTENT = 204;
  protected static final int HTTP_OK = 200;
  protected static final String ODATA_TITLE = "odata:title";
  protected static final String ODATA_CONTAINER = "odata:container";
  protected static final String SEPARATOR = ", ";
  private static final long TICKS_AT_EPOCH = 621355968000000000L;
  protected static final String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.ffffzzz";
  protected static final String DATE_FORMAT = "yyyy-MM-dd";
  public static final double VERSION_1 = 1.0D;
  public static final double VERSION_2 = 2.0D;
  public static final double VERSION_3 = 3.0D;
  public static final double VERSION_4 = 4.0D;
  /**
   * Preferred target for flushResponse; when it is null, the context's outputStream is used
   * instead.
   */
  public OutputStream outputStream = null;
  /**
   * Starts at 4.0 and is replaced by negotiateVersion; the helpers compare it against 3.0 and 4.0
   * to choose the older or newer protocol forms.
   */
  protected double version = 4.0D;
  /**
   * negotiateVersion sets this to "1.0", "2.0", "3.0" or "4.0", and beginResponse sends it with a
   * trailing semicolon in a version header.
   */
  protected String versionString = "";
  /**
   * Holds response text until flushResponse writes and empties it; every write helper appends here
   * unless it is given another buffer.
   */
  protected StringBuffer buffer = new StringBuffer();
  protected boolean finished = false;
  /**
   * Chooses the default status that handleError sets: 500 when true, 400 when false.
   */
  protected boolean useServerErrorStatus = false;
  protected String containerName = "AcmeStore";
  protected String title = "";
  /**
   * Entity set for the current operation, chosen in beginResponse from the statement stack or from
   * the "_opname" property.
   */
  protected EntityType currentSet = null;
  /**
   * Starts equal to DATE_TIME_FORMAT, and beginResponse replaces it with a non-empty
   * "odata:datetimeformat" attribute; because it is a field, an earlier override stays in effect
   * for later calls on the same instance.
   */
  private String dateTimeFormat = "yyyy-MM-dd'T'HH:mm:ss.ffffzzz";

  @Override
  public void beginResponse(RequestContext context)
    throws ConversionException
  {
    // Must run before the headers below, because the versionString it sets chooses the name and
    // value of the version header.
    negotiateVersion(context);
    FeedItem attributes = context.getInput();
    // A missing or empty attribute keeps the current format.
    if (!StringUtil.isNullOrEmpty(attributes.getValue("odata:datetimeformat")))
      this.dateTimeFormat = attributes.getValue("odata:datetimeformat");
    String value;
    if (context.getHeaders() != null)
    {
      // X-Powered-By is set only when context flag 7 is set. "odata:isfreelicense" is parsed with
      // true as the fallback; when it reads false, the "odata:appname" attribute supplies the
      // header, and one fixed name, matched ignoring case, is rewritten to a fixed product label.
      if (context.hasFlag(7))
        if (StringUtil.parseBoolean(attributes.getValue("odata:isfreelicense"), true))
          context.getHeaders().put("X-Powered-By", "Acme Web Gateway - Free License");
        else
        {
          value = attributes.getValue("odata:appname");
          if (StringUtil.equalsIgnoreCase("Acme WebGateway", value))
            context.getHeaders().put("X-Powered-By", "Acme Web Gateway");
          else
            context.getHeaders().put("X-Powered-By", value);
        }
      // The content type comes from isJson, so it is Atom XML in this class.
      context.getHeaders().put("Content-Type", getContentType(context));
      context.getHeaders().put("X-DateTime-Format", this.dateTimeFormat);
      // An empty value or "4.0" goes to OData-Version and any other value to DataServiceVersion;
      // both get a trailing semicolon, so version 3 sends DataServiceVersion "3.0;".
      if (StringUtil.isNullOrEmpty(this.versionString)) {
        context.getHeaders().put("OData-Version", this.versionString + ";");
      } else if (this.versionString.equals("4.0")) {
        context.getHeaders().put("OData-Version", this.versionString + ";");
      } else {
        context.getHeaders().put("DataServiceVersion", this.versionString + ";");
      }
    }
    // Both fields are overwritten on every call, replacing their field defaults with whatever the
    // input holds.
    this.title = attributes.getValue("odata:title");
    this.containerName = attributes.getValue("odata:container");
    // A non-empty statement stack wins and the top frame's info becomes currentSet; otherwise it
    // is looked up by "_opname", and when that attribute is absent currentSet keeps its earlier
    // value.
    if (context.flags.statementStack.size() > 0)
    {
      ScriptBlock frame = (ScriptBlock)context.flags.statementStack.peek();
      if (frame != null)
        this.currentSet = frame.getInfo();
    }
    else
    {
      value = attributes.getValue("_opname");
      if (value != null)
        this.currentSet = ((EntityType)context.flags.properties.get(value));
    }
  }

  protected boolean isJson()
  {
    return false;
  }

  /**
   * Sets an error HTTP status on the current call context and then writes the error body; when
   * there is no call context, the status step is skipped but the body is still written.
   */
  @Override
  public void handleError(RequestContext context, ConversionException error)
    throws ConversionException
  {
    HttpContext httpContext = CallContext.current();
    if (httpContext != null)
      try
      {
        // A status already at 400 or above is kept, so an earlier error code is not overwritten.
        if (httpContext.getResponse().getStatusCode() < 400)
        {
          int defaultStatus = this.useServerErrorStatus ? HTTP_INTERNAL_ERROR : HTTP_BAD_REQUEST;
          // An "error:statusCode" attribute is parsed with defaultStatus as the fallback passed to
          // toInt, so with useServerErrorStatus true that fallback is 500.
          int status = StringUtil.toInt(context.getInput().getValue("error:statusCode"), defaultStatus);
          httpContext.getResponse().setStatusCode(status);
        }
      } catch (Exception ignored) {
      }
    // Failures while setting the status are swallowed above, so the error body is still produced.
    writeError(context, error);
  }

  @Override
  public abstract void endResponse(RequestContext context)
    throws ConversionException;

  @Override
  public abstract void writeItem(RequestContext context, FeedItem item)
    throws ConversionException;

  protected String getContentType(RequestContext context)
    throws ConversionException
  {
    return isJson() ? "application/json;charset=utf-8" : "application/atom+xml;charset=utf-8";
  }

  protected String getMetadataNamespace()
  {
    // Versions up to and including 3.0 get the older data-services namespaces, here and in the
    // next two methods; anything above 3.0 gets the newer OData ones.
    return this.version <= 3.0D ? "http://schemas.microsoft.com/ado/2007/08/dataservices/metadata" : "http://docs.oasis-open.org/odata/ns/metadata";
  }

  protected String getDataNamespace()
  {
    return this.version <= 3.0D ? "http://schemas.microsoft.com/ado/2007/08/dataservices" : "http://docs.oasis-open.org/odata/ns/data";
  }

  protected String getSchemeNamespace()
  {
    return this.version <= 3.0D ? "http://schemas.microsoft.com/ado/2007/08/dataservices/scheme" : "http://docs.oasis-open.org/odata/ns/scheme";
  }

  protected String getImportElementName()
  {
    // For example, version 3.0 yields "FunctionImport" and 4.0 yields "ActionImport".
    return this.version <= 3.0D ? "FunctionImport" : "ActionImport";
  }

  protected String getDateTimeFormat()
  {
    return this.dateTimeFormat;
  }

  protected void flushResponse(RequestContext context)
    throws ConversionException
  {
    try
    {
      OutputStream stream = this.outputStream;
      byte[] data = Utf8Codec.toBytes(this.buffer.toString());
      // The writer's own stream takes priority; the context stream is only a fallback.
      if ((stream == null) && (context.outputStream != null))
        stream = context.outputStream;
      if (stream != null)
      {
        // An empty buffer skips the write, but the stream is still flushed.
        if ((data != null) && (data.length > 0))
          stream.write(data);
        stream.flush();
      }
      // The buffer is cleared even when no stream exists, so in that case the buffered text is
      // dropped rather than kept for a later flush.
      this.buffer.setLength(0);
    }
    catch (Exception e)
    {
      // Any failure, from encoding or from the stream, becomes a ConversionException with the
      // "rsb:ds_response" code and the cause's description appended.
      throw new ConversionException("rsb:ds_response", "Unable to write an ATOM feed to the response stream.The write failed because of the following error." + ExceptionFormatter.describe(e));
    }
  }

  /**
   * Builds a JSON or XML error document into buffer and flushes it; every exception, including a
   * ConversionException from flushResponse, is swallowed, so nothing propagates to handleError's
   * caller.
   */
  protected void writeError(RequestContext context, ConversionException error)
    throws ConversionException
  {
    try
    {
      if (isJson())
      {
        String code = JsonEscaper.escape(error.getCode());
        String message = JsonEscaper.escape(error.getMessage());
        this.buffer.append("{\r\n");
        // Only exactly version 3.0 uses the "odata.error" wrapper; versions 1.0, 2.0 and 4.0 use
        // "error".
        if (this.version == 3.0D)
          this.buffer.append("\"odata.error\": {\r\n");
        else
          this.buffer.append("\"error\": {\r\n");
        writeStringProperty("code", code);
        appendSeparator();
        // From 4.0 on, the message is a plain string; below 4.0 it is an object holding lang
        // "en-US" and the text as value.
        if (this.version >= 4.0D)
        {
          writeStringProperty("message", message);
        }
        else
        {
          this.buffer.append("\"message\": {\r\n");
          writeStringProperty("lang", "en-US");
          appendSeparator();
          writeStringProperty("value", message);
          this.buffer.append("\r\n}");
        }
        // These two braces close the inner error object and then the outer document.
        this.buffer.append("\r\n}");
        this.buffer.append("\r\n}");
      }
      else
      {
        // When ConnectionSettings flag 0 is set, the content type for the error is switched to
        // plain application/xml.
        if (ConnectionSettings.isFlagSet(0))
          context.getHeaders().put("Content-Type", "application/xml");
        this.buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
        this.buffer.append("<error xmlns=\"" + getMetadataNamespace() + "\">\r\n");
        this.buffer.append("<code>").append(XmlEscaper.escapeXml(error.getCode())).append("</code>\r\n");
        this.buffer.append("<message");
        // The xml:lang attribute appears only for versions up to 3.0.
        if (this.version <= 3.0D)
          this.buffer.append(" xml:lang=\"en-US\"");
        this.buffer.append(">").append(XmlEscaper.escapeXml(error.getMessage())).append("</message>\r\n");
        this.buffer.append("</error>");
      }
      flushResponse(context);
    }
    catch (Exception ignored)
    {
    }
  }

  /**
   * Appends the same ", " text as SEPARATOR to the given buffer; the no-argument form below
   * targets this.buffer.
   */
  protected void appendSeparator(StringBuffer target)
  {
    target.append(", ");
  }

  protected void appendSeparator()
  {
    appendSeparator(this.buffer);
  }

  protected void writeStringProperty(String name, String value)
    throws ConversionException
  {
    writeProperty(name, "string", value);
  }

  protected void writeProperty(String name, String type, String value)
    throws ConversionException
  {
    writePropertyTo(name, type, value, this.buffer);
  }

  /**
   * Appends one JSON name/value pair; nothing is written when name is null, and a blank type
   * counts as string. The lowercased type picks the form: date types are formatted and quoted,
   * integer types are written raw, booleans become true or false, decimal and double are escaped
   * but unquoted, binary types are quoted without escaping, and anything else is quoted and
   * escaped.
   */
  protected void writePropertyTo(String name, String type, String value, StringBuffer target)
    throws ConversionException
  {
    if (StringUtil.isBlank(type))
      type = "string";
    String lowerType = StringUtil.toLowerCase(type);
    if (name != null)
    {
      target.append("\"").append(name).append("\": ");
      // Empty values of non-string types are written as null
      if (("".equals(value)) && (!lowerType.equals("string")))
        value = null;
      // For example, ("age", "Int32", "42") appends "age": 42, while ("age", "Int32", "") appends
      // "age": null.
      if (value == null)
        target.append("null");
      else if ((!lowerType.equals("datetime")) && (!lowerType.equals("date")))
        if ((!lowerType.equals("int")) && (!lowerType.equals("int16")) && (!lowerType.equals("int32")) && (!lowerType.equals("int64")) && (!lowerType.equals("integer")) && (!lowerType.equals("long")))
          if ((lowerType.equals("bool")) || (lowerType.equals("boolean")))
            target.append(StringUtil.parseBoolean(value, false) ? "true" : "false");
          else if ((lowerType.equals("decimal")) || (lowerType.equals("double")))
            JsonEscaper.appendEscaped(value, target);
          else if ((lowerType.equals("binary")) || (lowerType.equals("base64binary")) || (lowerType.equals("hexbinary")))
            target.append("\"").append(value).append("\"");
          else
          {
            target.append("\"");
            JsonEscaper.appendEscaped(value, target);
            target.append("\"");
          }
        else
          target.append(value);
      else
        target.append("\"").append(formatValue(value, lowerType, this.version, getDateTimeFormat())).append("\"");
    }
  }

  /**
   * The "odata:defaultversion" input attribute, parsed with 4.0 as fallback, replaces the current
   * version. The first non-empty header among OData-MaxVersion, MaxDataServiceVersion,
   * OData-Version and DataServiceVersion then overrides it, and the headers after it in that order
   * are not read.
   */
  public void negotiateVersion(RequestContext context)
    throws ConversionException
  {
    FeedItem headers = context.getHeaders();
    if (!StringUtil.isNullOrEmpty(context.getInput().getValue("odata:defaultversion")))
      this.version = parseVersion(context.getInput().getValue("odata:defaultversion"), 4.0D);
    if (headers != null)
      if (!StringUtil.isNullOrEmpty(headers.getValue("OData-MaxVersion")))
        this.version = parseVersion(headers.getValue("OData-MaxVersion"), this.version);
      else if (!StringUtil.isNullOrEmpty(headers.getValue("MaxDataServiceVersion")))
        this.version = parseVersion(headers.getValue("MaxDataServiceVersion"), this.version);
      else if (!StringUtil.isNullOrEmpty(headers.getValue("OData-Version")))
        this.version = parseVersion(headers.getValue("OData-Version"), this.version);
      else if (!StringUtil.isNullOrEmpty(headers.getValue("DataServiceVersion")))
        this.version = parseVersion(headers.getValue("DataServiceVersion"), this.version);
    // versionString rounds down to a supported label: 3.5 gives "3.0", 5.0 gives "4.0", and
    // anything below 2.0 gives "1.0".
    if (this.version >= 4.0D)
      this.versionString = "4.0";
    else if (this.version >= 3.0D)
      this.versionString = "3.0";
    else if (this.version >= 2.0D)
      this.versionString = "2.0";
    else
      this.versionString = "1.0";
  }

  /**
   * True when any select item of the entity set is named "*"; a null set or an empty select list
   * gives false.
   */
  public static boolean hasAllProperties(EntityType entitySet)
  {
    if (entitySet == null)
      return false;
    for (int i = 0; i < entitySet.selectItems.size(); i++)
      if (entitySet.selectItems.get(i).name.equals("*"))
        return true;
    return false;
  }

  /**
   * Formats a date value for JSON according to the protocol version; type must already be
   * lowercase to match "date", as writePropertyTo passes it.
   */
  public static String formatValue(String value, String type, double odataVersion, String format)
  {
    // Version 2 and below use the \/Date(ms)\/ form: ticks are converted to milliseconds since the Unix epoch
    if (odataVersion <= 2.0D)
    {
      // A value that fails to parse leaves millis at 0 and gives \/Date(0)\/; a value whose ticks
      // equal the subtracted constant plus 10000 gives \/Date(1)\/.
      long millis = 0L;
      try
      {
        millis = (DateValue.parse(value).getTicks() - 621355968000000000L) / 10000L;
      }
      catch (Exception ignored) {
      }
      return "\\/Date(" + millis + ")\\/";
    }

    if (odataVersion >= 3.0D)
    {
      try
      {
        // From 4.0 on, a "date" type uses the date-only pattern, while other types and all of
        // version 3 use the given format; a parse failure returns the input unchanged.
        return DateValue.parse(value).format((odataVersion >= 4.0D) && (type.equals("date")) ? "yyyy-MM-dd" : format);
      }
      catch (Exception ignored) {
      }
      return value;
    }

    // Versions strictly between 2.0 and 3.0, such as 2.5, return the value unformatted.
    return value;
  }

  private double parseVersion(String text, double defaultVersion)
    throws ConversionException
  {
    // Version strings sent with a ";NetFx" suffix are treated as version 3
    if (("1.0;NetFx".equals(text)) || ("2.0;NetFx".equals(text)) || ("3.0;NetFx".equals(text)))
      return 3.0D;
    if ("4.0;".equals(text))
      return 4.0D;
    if ("3.0;".equals(text))
      return 3.0D;
    if ("2.0;".equals(text))
      return 2.0D;
    return StringUtil.toDouble(text, defaultVersion);
  }
}
