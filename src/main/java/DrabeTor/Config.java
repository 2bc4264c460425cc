package DrabeTor;

import java.util.ArrayList;
import java.util.List;

/**
 * The driver's configuration values and its connection-property catalogues.
 */
public class Config {

  private static final BaseConfig config = new HarperDBConfig();

  private static final StringRowIterator[] catalogues = { ConnectionProperties.instance, ConnectionProperties2.instance,
    HarperDBConnectionProperties.instance, HarperDBConnectionProperties2.INSTANCE, HarperDbConnectionProperties.INSTANCE,
    HarperDbConnectionProperties2.INSTANCE, HarperDbPropertyCatalog.INSTANCE };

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
}
