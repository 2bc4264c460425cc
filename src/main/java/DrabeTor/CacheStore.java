package DrabeTor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cached values by key, each with the time it expires.
 */
public class CacheStore {
    /** A cached value and its expiry time (milliseconds since the epoch; 0 never expires). */
    public static class Entry {
        public final Object value;
        private final long expires;

        public Entry(Object value, long expires) {
            this.value = value;
            this.expires = expires;
        }

        public boolean isExpired() {
            return expires > 0 && System.currentTimeMillis() >= expires;
        }
    }

    private final ConcurrentHashMap<String, Entry> entries = new ConcurrentHashMap<String, Entry>();

    /** A snapshot of the keys, so entries can be removed while it is walked. */
    public List<String> keys() {
        return new ArrayList<String>(entries.keySet());
    }

    public Entry get(String key) {
        return entries.get(key);
    }

    public void remove(String key) {
        entries.remove(key);
    }
}
