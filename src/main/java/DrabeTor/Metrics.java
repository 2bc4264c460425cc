package DrabeTor;

import java.util.Hashtable;

/**
 * Named measurements of a group; clear drops them all.
 */
class Metrics extends Hashtable<String, Long> {
}
