package DrabeTor;

/**
 * Names of the provider-wide settings read through ProviderSettings.
 */
public enum SettingKey {
  JdbcDbUrlPattern
}
