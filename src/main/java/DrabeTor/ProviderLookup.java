package DrabeTor;

/**
 * An interface for looking up providers and bindings.
 *
 */
public interface ProviderLookup
{
  /**
   * Gets a provider by name.
   *
   * @param name     The name of the provider to find.
   *
   * @return a provider
   */
  EntityProvider findProvider(String name);

  /**
   * Gets a named binding instance.
   *
   * @param name The binding's name.
   *
   * @return An instance of the target binding
   */
  ServiceBinding findBinding( String name );
}
