package DrabeTor;

/**
 * Fills a context's input from an HTTP request for a procedure call; without caching the request
 * is marked so cache keywords regenerate their output.
 */
public class ProcedureExecutor extends RequestExecutor {
    public void execute(RequestContext context, Request request, boolean caching) throws ConversionException {
        execute(context, request);
        if (!caching) {
            context.getInput().put("@nocache", "true");
        }
    }
}
