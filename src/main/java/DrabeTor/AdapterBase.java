package DrabeTor;

/**
 * Base of Adapter classes; it holds no shared state yet.
 */
public abstract class AdapterBase {
}
