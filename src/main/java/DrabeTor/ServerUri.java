package DrabeTor;

import java.net.URI;

/**
 * The parts of a request URL.
 */
public class ServerUri {
    private URI uri;

    public ServerUri(String url) {
        uri = URI.create(url);
    }

    public String getScheme() {
        return uri.getScheme();
    }

    public String getHost() {
        return uri.getHost();
    }

    /** The port, or the scheme's default when the URL gives none. */
    public int getPort() {
        return uri.getPort() != -1 ? uri.getPort() : "https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80;
    }

    public boolean isDefaultPort() {
        return uri.getPort() == -1 || uri.getPort() == ("https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80);
    }

    public String getPath() {
        return uri.getRawPath();
    }
}
