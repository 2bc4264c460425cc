package DrabeTor;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A feed at an http or https URL: fetched with GET (through the run context's credentials when
 * one is set) and read as FileUrlResource reads a feed file.
 */
public class HttpResource implements Operation {
    private String url;

    public HttpResource(String url) {
        this.url = url;
    }

    @Override
    public void execute(RequestContext context, boolean query) throws ConversionException {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            RunContext run = context.getRunContext();
            if (run != null && run.httpMethod != null) {
                c.setRequestMethod(run.httpMethod);
            }
            if (run != null && run.userName != null) {
                String auth = run.userName + ":" + (run.password == null ? "" : run.password);
                c.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString(Utf8Codec.toBytes(auth)));
            }
            if (c.getResponseCode() >= 400) {
                throw new ConversionException(String.valueOf(c.getResponseCode()), "The request to " + url + " failed: " + c.getResponseMessage());
            }
            try (InputStream in = c.getInputStream()) {
                FileUrlResource.parseFeed(in, context);
            }
        } catch (ConversionException e) {
            throw e;
        } catch (Exception e) {
            throw new ConversionException("rsb:call", "Could not read the feed " + url + ": " + e.getMessage(), e);
        }
    }
}
