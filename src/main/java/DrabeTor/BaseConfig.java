package DrabeTor;

import java.io.InputStream;
import java.util.Properties;

/**
 * Configuration values, read from the properties resource named after the concrete class and
 * lying beside it.
 */
abstract class BaseConfig {

  private final Properties values = new Properties();

  protected BaseConfig() {
    String resource = getClass().getSimpleName() + ".properties";
    InputStream in = getClass().getResourceAsStream(resource);
    if (in == null) {
      throw new IllegalStateException("Missing configuration resource " + resource);
    }
    try {
      try {
        values.load(in);
      } finally {
        in.close();
      }
    } catch (java.io.IOException e) {
      throw new IllegalStateException("Cannot read configuration resource " + resource + ": " + e.getMessage(), e);
    }
  }

  public String get(String key) {
    return values.getProperty(key);
  }
}
