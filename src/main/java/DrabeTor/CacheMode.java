package DrabeTor;

/**
 * How a connection caches the data it reads; ConnectionSettings carries it over when copied.
 */
public class CacheMode {
}
