package DrabeTor;

/**
 * Fills a context's input from an HTTP request: the query parameters, the script file and the
 * request method.
 */
public class RequestExecutor {
    public void execute(RequestContext context, Request request) throws ConversionException {
        XmlEscaper.parseQueryParams(request.getUrl(), context.getInput());
        context.request.file = request.getFilePath();
        context.getInput().put("data:httpmethod", request.getMethod().toLowerCase());
    }
}
