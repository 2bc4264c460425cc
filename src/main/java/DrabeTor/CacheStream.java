package DrabeTor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Passes output on while keeping a copy; commit stores the copy in the cache file, or in the
 * context's cache under the cache key.
 */
public class CacheStream extends OutputStream {
    private OutputStream out;
    private CacheFile cacheFile;
    private RequestContext context;
    private ByteArrayOutputStream copy = new ByteArrayOutputStream();

    public CacheStream(OutputStream out, CacheFile cacheFile, RequestContext context) {
        this.out = out;
        this.cacheFile = cacheFile;
        this.context = context;
    }

    public CacheFile getCacheFile() {
        return cacheFile;
    }

    @Override
    public void write(int b) throws IOException {
        copy.write(b);
        if (out != null) {
            out.write(b);
        }
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        copy.write(b, off, len);
        if (out != null) {
            out.write(b, off, len);
        }
    }

    public void commit() throws IOException, ConversionException {
        if (cacheFile.getFile() != null) {
            try (OutputStream file = new FileServiceRouter(context).openOutput(cacheFile.getFile(), "UTF-8", false)) {
                copy.writeTo(file);
            }
        }
        if (cacheFile.getKey() != null) {
            long expires = cacheFile.getMinutes() > 0 ? System.currentTimeMillis() + cacheFile.getMinutes() * 60000L : 0;
            context.getCache().put(cacheFile.getKey(), copy.toString("UTF-8"), CacheStore.OUTPUT, expires);
        }
    }
}
