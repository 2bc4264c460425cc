package DrabeTor;

/**
 * How an API session reaches its endpoint.
 */
public interface Caller {
    String getEndpoint();
}
