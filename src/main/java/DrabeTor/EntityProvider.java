package DrabeTor;

/**
 * A provider found by name through a ProviderLookup.
 */
public interface EntityProvider {
}
