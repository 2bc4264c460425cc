package DrabeTor;

/**
 * Keeps parsed pages in the context's cache.
 */
public class PageCache {
    /** Reads the page if it has not been read, and keeps it in the cache under the key. */
    public static void load(RequestContext context, Page page, String key, String options) throws ConversionException {
        if (page instanceof Document && ((Document) page).definition == null) {
            ((Document) page).load();
        }
        if (key != null && page != null) {
            context.getCache().put(key, page, CacheStore.PAGE, 0);
        }
    }
}
