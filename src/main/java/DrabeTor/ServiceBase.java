package DrabeTor;

/**
 * A service of the engine, such as an execution pipeline.
 */
public interface ServiceBase {
	/** The service after this one in its chain; a pipeline service ends the chain. */
	default ServiceBase getNext() throws Exception {
		return null;
	}
}
