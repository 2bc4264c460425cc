package DrabeTor;

/**
 * A binding found by name through a ProviderLookup.
 */
public interface ServiceBinding {
}
