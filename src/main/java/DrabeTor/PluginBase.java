package DrabeTor;

/**
 * Base of Plugin classes; it holds no shared state yet.
 */
public abstract class PluginBase {
}
