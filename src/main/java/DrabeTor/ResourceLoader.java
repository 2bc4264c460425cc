package DrabeTor;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Scripts embedded in the driver's jar, looked up by name.
 */
public class ResourceLoader {
    private static final ResourceLoader INSTANCE = new ResourceLoader();

    public static ResourceLoader instance() {
        return INSTANCE;
    }

    /** The text of the embedded script of that name, or null when there is none. */
    public String lookup(String name) throws ConversionException {
        String path = name.replace('\\', '/');
        InputStream in = ResourceLoader.class.getResourceAsStream(path.startsWith("/") ? path : "/" + path);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            throw new ConversionException("resource", "Could not read the resource " + name + ": " + e.getMessage(), e);
        } finally {
            try {
                in.close();
            } catch (Exception e) {
                // already read
            }
        }
    }
}
