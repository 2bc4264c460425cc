package DrabeTor;

import java.io.ByteArrayInputStream;

/**
 * A feed kept in the context's cache (rsbcache://local/key), read as a feed file.
 */
public class CacheResource implements Operation {
    private String key;

    public CacheResource(String url) {
        key = url.substring(ApiSession.LOCAL_CACHE_URL.length());
    }

    @Override
    public void execute(RequestContext context, boolean query) throws ConversionException {
        Object text = context.getCache().get(key, CacheStore.OUTPUT);
        if (text == null) {
            throw new ConversionException("rsb:cache", "Nothing is cached under " + key + ".");
        }
        try {
            FileUrlResource.parseFeed(new ByteArrayInputStream(Utf8Codec.toBytes((String) text)), context);
        } catch (ConversionException e) {
            throw e;
        } catch (Exception e) {
            throw new ConversionException("rsb:cache", "The cached feed " + key + " could not be read: " + e.getMessage(), e);
        }
    }
}
