package DrabeTor;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A plain HTTP GET with a timeout, keeping the answer's bytes.
 */
public class WebClient {
    private int timeoutSeconds = 60;
    private byte[] response = new byte[0];
    private java.net.Proxy proxy = java.net.Proxy.NO_PROXY;

    /** proxy is "host:port", or null for a direct connection. */
    public WebClient(String proxy, Object owner) {
        if (proxy != null && proxy.indexOf(':') > 0) {
            int colon = proxy.lastIndexOf(':');
            this.proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new java.net.InetSocketAddress(proxy.substring(0, colon), Integer.parseInt(proxy.substring(colon + 1))));
        }
    }

    public void setTimeout(int seconds) {
        timeoutSeconds = seconds;
    }

    public void get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(proxy);
        c.setConnectTimeout(timeoutSeconds * 1000);
        c.setReadTimeout(timeoutSeconds * 1000);
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            response = out.toByteArray();
        }
    }

    public byte[] getResponse() {
        return response;
    }
}
