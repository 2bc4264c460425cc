package DrabeTor;

import java.util.Hashtable;

/**
 * A catalog and its extra properties.
 */
public class CatalogInfo {
	private final String name;
	private final Hashtable<String, String> properties;

	public CatalogInfo(String name, Hashtable<String, String> properties) {
		this.name = name;
		this.properties = properties;
	}

	public String getName() {
		return name;
	}

	public String getProperty(String name) {
		return properties == null ? null : properties.get(name);
	}
}
