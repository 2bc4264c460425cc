package DrabeTor;

/**
 * A service that tells which statements the server can run.
 */
public interface CapabilityService extends ServiceBase {
	SupportResult checkSupport(SupportRequest request) throws Exception;
}
