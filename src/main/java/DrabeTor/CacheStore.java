package DrabeTor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cached values by key, each of a kind (cached output, compiled page) and with the time it
 * expires.
 */
public class CacheStore {
    /** A cached response text. */
    public static final int OUTPUT = 1;
    /** A parsed script page. */
    public static final int PAGE = 5;

    /** A cached value, its kind and its expiry time (milliseconds since the epoch; 0 never expires). */
    public static class Entry {
        public final Object value;
        public final int kind;
        private final long expires;

        public Entry(Object value, int kind, long expires) {
            this.value = value;
            this.kind = kind;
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

    /** The value cached under the key with that kind, unless expired; else null. */
    public Object get(String key, int kind) {
        Entry e = entries.get(key);
        return e == null || e.kind != kind || e.isExpired() ? null : e.value;
    }

    public void put(String key, Object value, int kind, long expires) {
        entries.put(key, new Entry(value, kind, expires));
    }

    public void remove(String key) {
        entries.remove(key);
    }
}
