package DrabeTor;

import java.util.ArrayList;
import java.util.List;

/**
 * The driver's configuration values and its connection-property catalogues.
 */
public class Config {

  private static final BaseConfig config = new HarperDBConfig();

  private static final StringRowIterator[] catalogues = { ConnectionProperties.instance, ConnectionProperties2.instance,
    ConnectorConnectionProperties.instance, HarperDBConnectionProperties2.INSTANCE, HarperDbConnectionProperties.INSTANCE,
    ODataConnectionProperties.INSTANCE, HarperDbPropertyCatalog.INSTANCE };

  public static String get(String key) {
    return config.get(key);
  }

  /**
   * The visible rows of the catalogue that answers to the name ("jdbc" for the driver), twelve
   * fields each: name, display name, type, default, allowed values, description, required,
   * category, visible, two flags (the second marks passwords) and hints. Empty for an unknown name.
   */
  public static List<String[]> getPropertyRows(String name) {
    List<String[]> rows = new ArrayList<String[]>();
    for (StringRowIterator catalogue : catalogues) {
      if (catalogue.matchesName(name)) {
        synchronized (catalogue) {
          catalogue.reset();
          while (catalogue.advance(0) != null) {
            rows.add(new String[] { catalogue.getName(), catalogue.getType(), catalogue.getSize(), catalogue.getScale(),
              catalogue.getKeyFlag(), catalogue.getNullFlag(), catalogue.getDefaultValue(), catalogue.getAutoIncrement(),
              catalogue.getExtra8(), catalogue.getExtra9(), catalogue.getExtra10(), catalogue.getExtra11() });
          }
        }
        break;
      }
    }
    return rows;
  }

  /** The "jdbc" catalogue as sys_connection_props rows (see PropertyTable.COLUMNS). */
  public static PropertyTable getPropertyTable() throws ConversionException {
    PropertyTable table = new PropertyTable();
    for (String[] p : getPropertyRows("jdbc")) {
      table.addRow(new String[] { p[0], p[5], p[2], p[4], p[3], p[7], p[6], "", "false", p[10], p[0] },
        PropertyTable.DEFAULT_OPTIONS);
    }
    return table;
  }

  /** The ways the engine rewrites a query before HarperDB runs it (the NormalizationOptions capability). */
  public static String getSqlCapabilities() {
    return HarperDbCapabilities.capabilities.getProperty(ConnectionProperty.NormalizationOptions, "");
  }

  /** The operators a WHERE clause may use (the SQLCapabilityCriteria capability). */
  public static String[] getSupportedOperators() {
    return HarperDbCapabilities.capabilities.getStringArray(ConnectionProperty.SQLCapabilityCriteria, null);
  }
}
