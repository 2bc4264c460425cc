package DrabeTor;

/**
 * Marker of the support types; adds no members.
 */
public interface SupportBase {
}
