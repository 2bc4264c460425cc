/*
 * Routes feed items produced for a request either to a ResultHandler callback or to a FeedHandler
 * formatter chosen from the request's format setting. processItem, process and processError share
 * the same lazy start-up: when no ResultHandler was given, a formatter is selected and
 * beginResponse is sent once, guarded by initialized. Items can also be copied into a capture list
 * and, when detachItems is set, detached before delivery. process closes the response, first
 * reporting any error deferred while the formatter was being chosen.
 */
package DrabeTor;

import java.util.Vector;

public class FeedResponseHandler implements ItemHandler {
  /**
   * When this is non-null, selectFormatter is never called, so no beginResponse or endResponse is
   * sent and items reach only onResult.
   */
  private ResultHandler responseHandler = null;
  /**
   * Set only once a formatter exists, so in callback mode it stays false.
   */
  private boolean initialized = false;
  /**
   * Set when a named format cannot be resolved; process passes it to processError before ending
   * the response.
   */
  private ConversionException pendingError = null;
  private FeedHandler formatter = null;
  private Vector capturedResults = null;
  private EntityType operation = null;

  public FeedResponseHandler(ResultHandler responseHandler) {
    this.responseHandler = responseHandler;
  }

  /**
   * Passing true starts a fresh list and discards earlier captures; passing false leaves any
   * existing list in place.
   */
  public void setCapturing(boolean capture) {
    if (capture) capturedResults = new Vector();
  }

  public Vector getCapturedResults() {
    return capturedResults;
  }

  @Override
  public void processItem(RequestContext context, FeedItem item) throws ConversionException {
    // In callback mode initialized never becomes true, so this block, including the _opname lookup
    // and operation.apply, runs again for every item.
    if (!initialized) {
      if (responseHandler == null)
        selectFormatter(context);

      FeedItem params = context.getInput();
      String opName = params.getValue("_opname");
      if (opName != null)
        operation = (EntityType)context.flags.properties.get(opName);
      if (operation != null) operation.apply(params);

      if (formatter != null) {
        initialized = true;
        formatter.beginResponse(context);
      }
    }

    FeedItem beforeImage = null;
    // The copy is taken before item.remove("*"), so the capture list and callback receive the
    // pre-removal copy while a formatter receives the item after removal.
    if (context.settings.detachItems) {
      beforeImage = FeedItem.copy(item, false);
      item.remove("*");
    }

    if (capturedResults != null) {
      // Without detaching, a new flagged-aware row copy is wrapped and added; with detaching, the
      // bare FeedItem copy is added, so the list can hold either kind.
      if (beforeImage == null) {
        FeedItem rowCopy = new FeedItem();
        if (item.isFlagged()) rowCopy.setFlagged(true);
        rowCopy.copyFrom(item, false);

        Wrapped wrapped = new Wrapped(rowCopy);
        capturedResults.add(wrapped);
      }
      else {
        capturedResults.add(beforeImage);
      }
    }

    // The callback takes precedence over a formatter; without detaching, it receives the live item
    // rather than a copy.
    if (responseHandler != null) {
      Wrapped wrapped = null;
      if (beforeImage == null)
        wrapped = new Wrapped(item);
      else
        wrapped = new Wrapped(beforeImage);

      responseHandler.onResult(wrapped);
    } else if (formatter != null) {
      formatter.writeItem(context, item);
    }
  }

  /**
   * When nothing was selected (callback mode, odata_skip or no response object), this does
   * nothing.
   */
  public void process(RequestContext context) throws ConversionException {
    if (!initialized) {
      if (responseHandler == null)
        selectFormatter(context);

      if (formatter != null) {
        initialized = true;
        formatter.beginResponse(context);
      }
    }
    if (pendingError != null && formatter != null) {
      processError(context, pendingError);
    }
    if (formatter != null) {
      formatter.endResponse(context);
    }
  }

  private void selectFormatter(RequestContext context) throws ConversionException {
    // Runs only once, and only if a response object exists; otherwise the formatter stays null and
    // processError rethrows errors.
    if (formatter == null && context.response != null) {
      String formatName = context.settings.format;
      // odata_skip returns before the rss fallback and before the content type is set, leaving no
      // formatter.
      if (formatName != null && formatName.equals("odata_skip")) {
        return;
      }
      // A null or empty format selects nothing here and so ends up with the rss fallback below.
      if (formatName == null || formatName.equals("")) {
        // (no format setting) default format
      }
      else if (formatName.equals("html")) {
        formatter = new HtmlFeedWriter();
      }
      else if (formatName.equals("json")) {
        formatter = new JsonResponseWriter();
      }
      else if (formatName.equals("jsonp")) {
        formatter = new JsonpResponseWriter();
      }
      else if (formatName.equals("atom")) {
        formatter = new AtomFeedWriter();
      }
      else if (formatName.equals("rss")) {
        formatter = new RssFeedWriter();
      }
      else if (formatName.equals("iqy")) {
        formatter = new PassThroughFeedWriter();
      }
      else if (formatName.equals("infoxml")) {
        formatter = new PassThroughFeedWriter();
      }
      else if (formatName.equals("info-j")) {
        formatter = new PassThroughFeedWriter();
      }
      else if (formatName.equals("raw_response_bytes")) {
        formatter = new PassThroughFeedWriter();
      }
      else if (formatName.equals("console")) {
        formatter = new ConsoleFeedWriter();
      }
      else if (formatName.equals("dsmetadata")) {
        formatter = new DataSourceMetadataWriter();
      }
      else if (formatName.equals("wsdl")) {
        formatter = new PassThroughFeedWriter();
      }
      else if (formatName.equals("googlegadgetinfo")) {
        formatter = new PassThroughFeedWriter();
      }
      else if (formatName.equals("csv") || formatName.equals("tsv")) {
        formatter = new CsvTsvWriter();
      }
      else if (formatName.equals("soap")) {
        formatter = new SoapFeedWriter();
      }
      else if (formatName.equals("odata")) {
        formatter = new ODataFeedWriter();
      }
      else if (formatName.equals("odata_json")) {
        formatter = new ODataJsonWriter();
      }
      else if (formatName.equals("dsdefault")) {
        formatter = new DataSourceDefaultWriter();
      }
      else if (formatName.equals("dsdefault_json")) {
        formatter = new DataSourceDefaultJsonWriter();
      }
      else if (formatName.equals("odata_action")) {
        formatter = new ODataActionWriter();
      }
      else if (formatName.equals("odata_action_json")) {
        formatter = new ODataActionJsonWriter();
      }
      else if (formatName.equals("phone")) {
        formatter = new PhoneRssRenderer();
      }
      else if (formatName.equals("phoneinfo")) {
        formatter = new PassThroughFeedWriter();
      }else if (formatName.equals("null")) {
        formatter = new PassThroughFeedWriter();
      }
      else if (formatName.equals("sharepoint")) {
        formatter = new SharePointFeedWriter();
      }
      else if (formatName.equals("swagger")) {
        formatter = new SwaggerWriter();
      }
      else if (formatName.equals("oas")) {
        formatter = new OpenApiWriter();
      }
      else {
        // Unknown names are resolved through context.findFormatter, and any exception counts as
        // not found; for example, an unresolvable "xyz" sets pendingError, falls back to
        // RssFeedWriter and rewrites settings.format to "rss".
        Formatter f = null;
        try {
          f = context.findFormatter(formatName);
        }
        catch (Exception e) {
        }
        if (f != null) {
          formatter = new FormatterFeedHandler(f);
        }
        else {
          pendingError = new ConversionException("format", "Feed formatter " + formatName + " could not be found. Using rss to report error.");
        }
      }
      if (formatter == null) {
        formatter = new RssFeedWriter();
        context.settings.format = "rss";
      }

      // Runs after settings.format may have been rewritten to "rss".
      XmlEscaper.setContentType(context);
    }
  }

  /**
   * With no formatter available, the error is rethrown unchanged to the caller.
   */
  public void processError(RequestContext context, ConversionException error) throws ConversionException {
    if (!initialized) {
      if (responseHandler == null)
        selectFormatter(context);

      if (formatter != null) {
        initialized = true;
        formatter.beginResponse(context);
      }
    }

    if (formatter != null) {
      formatter.handleError(context, error);
    }
    else {
      throw error;
    }
  }
}
