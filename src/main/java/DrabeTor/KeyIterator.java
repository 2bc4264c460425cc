package DrabeTor;

import java.util.Iterator;

/**
 * Walks the keys of a map.
 */
public class KeyIterator {
    private Iterator<?> keys;

    public KeyIterator(Iterator<?> keys) {
        this.keys = keys;
    }

    public boolean hasNext() {
        return keys.hasNext();
    }

    public Object next() {
        return keys.next();
    }
}
