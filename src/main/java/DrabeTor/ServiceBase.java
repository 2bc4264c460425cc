package DrabeTor;

/**
 * A service of the engine, such as an execution pipeline.
 */
public interface ServiceBase {
}
