package DrabeTor;

/**
 * A feed at an http or https URL, read when the session does not use the native caller.
 */
public class RemoteResource extends HttpResource {
    public RemoteResource(String url) {
        super(url);
    }
}
