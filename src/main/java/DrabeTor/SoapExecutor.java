package DrabeTor;

/**
 * Fills a context's input from a SOAP request; the answer is a SOAP envelope.
 */
public class SoapExecutor extends RequestExecutor {
    @Override
    public void execute(RequestContext context, Request request) throws ConversionException {
        super.execute(context, request);
        context.settings.format = "soap";
    }
}
