package DrabeTor;

/**
 * Reaches the session's endpoint, logging through the session's logger.
 */
public class CallerImpl implements Caller {
    private String endpoint;
    private ProviderLogger logger;

    public CallerImpl(String endpoint, ProviderLogger logger) {
        this.endpoint = endpoint;
        this.logger = logger;
    }

    @Override
    public String getEndpoint() {
        return endpoint;
    }
}
