package DrabeTor;

import java.util.Hashtable;

/**
 * The driver's capabilities by name (see ConnectionProperty); values are Booleans, Strings,
 * String arrays or classes.
 */
public class CapabilityMap {
	private final Hashtable<String, Object> values = new Hashtable<String, Object>();

	public void set(String name, Object value) {
		if (value == null)
			values.remove(name);
		else
			values.put(name, value);
	}

	public Object get(String name) {
		return values.get(name);
	}

	public boolean getBoolean(String name, boolean dflt) {
		return getProperty(name, dflt);
	}

	public boolean getProperty(String name, boolean dflt) {
		Object v = values.get(name);
		return v == null ? dflt : v instanceof Boolean ? ((Boolean) v).booleanValue() : StringUtil.parseBoolean(v.toString(), dflt);
	}

	public String getProperty(String name, String dflt) {
		Object v = values.get(name);
		return v == null ? dflt : v instanceof String[] ? String.join(",", (String[]) v) : v.toString();
	}

	public String[] getProperty(String name, String[] dflt) {
		return getStringArray(name, dflt);
	}

	public String[] getStringArray(String name, String[] dflt) {
		Object v = values.get(name);
		return v == null ? dflt : v instanceof String[] ? (String[]) v : StringUtil.split(v.toString(), true, ',');
	}
}
