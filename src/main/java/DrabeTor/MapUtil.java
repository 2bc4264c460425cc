package DrabeTor;

import java.util.Map;

/**
 * Reads the input maps a host hands to a session.
 */
public class MapUtil {
    public static KeyIterator keyIterator(Map map) {
        return new KeyIterator(map.keySet().iterator());
    }

    public static Object getValue(Map map, String key) {
        return map.get(key);
    }
}
