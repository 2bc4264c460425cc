package DrabeTor;

/**
 * Provider-wide settings, given as Java system properties named after the key.
 */
public class ProviderSettings {
  public static final ProviderSettings INSTANCE = new ProviderSettings();

  public String getString(SettingKey key, String defaultValue) {
    return System.getProperty(key.name(), defaultValue);
  }
}
