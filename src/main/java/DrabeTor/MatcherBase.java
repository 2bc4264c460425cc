package DrabeTor;

/**
 * Base of Matcher classes; it holds no shared state yet.
 */
public abstract class MatcherBase {
}
