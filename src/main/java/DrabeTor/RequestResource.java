package DrabeTor;

/**
 * A script run on the session's remote endpoint when remote scripts are enabled: requested from
 * the endpoint and its feed read into the context.
 */
public class RequestResource extends HttpResource {
    public RequestResource(RequestContext context, String url) {
        this(context, url, null);
    }

    public RequestResource(RequestContext context, String url, String current) {
        super(context.settings.endpoint + (url.startsWith("/") ? url : "/" + url));
    }
}
