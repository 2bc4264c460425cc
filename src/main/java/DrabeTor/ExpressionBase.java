package DrabeTor;

/**
 * Base of Expression classes; it holds no shared state yet.
 */
public abstract class ExpressionBase {
}
