package DrabeTor;

/**
 * Marker of the function sets; adds no members.
 */
public interface FunctionSet {
}
