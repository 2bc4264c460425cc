package DrabeTor;

/**
 * Writes the response as a SOAP envelope: the rows in the body, an error as a fault.
 */
public class SoapFeedWriter extends DataSourceDefaultWriter {
    private boolean fault;

    @Override
    public void beginResponse(RequestContext context) throws ConversionException {
        FormatterFeedHandler.write(context, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><rows>");
    }

    @Override
    public void handleError(RequestContext context, ConversionException error) throws ConversionException {
        fault = true;
        FormatterFeedHandler.write(context, "</rows><soap:Fault><faultcode>" + XmlEscaper.escapeXml(error.getCode()) + "</faultcode><faultstring>"
            + XmlEscaper.escapeXml(error.getMessage()) + "</faultstring></soap:Fault>");
    }

    @Override
    public void endResponse(RequestContext context) throws ConversionException {
        FormatterFeedHandler.write(context, (fault ? "" : "</rows>") + "</soap:Body></soap:Envelope>");
    }
}
