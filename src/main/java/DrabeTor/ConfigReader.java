package DrabeTor;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * The settings of a named configuration: the properties file of that name (with or without
 * ".properties"), if there is one.
 */
public class ConfigReader {
    private Properties settings = new Properties();

    public ConfigReader(String configName) {
        if (StringUtil.isEmpty(configName)) {
            return;
        }
        File file = new File(configName);
        if (!file.isFile()) {
            file = new File(configName + ".properties");
        }
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                settings.load(in);
            } catch (Exception e) {
                throw new IllegalStateException("Could not read the configuration " + file + ": " + e.getMessage(), e);
            }
        }
    }

    /** The setting, or null. */
    public String get(String name) {
        return settings.getProperty(name);
    }
}
