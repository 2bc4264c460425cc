package DrabeTor;

/**
 * One config request: "Name" asks for the value of Name, "Name=Value" sets it.
 */
public class ConfigProperty {
	private final String name;
	private final String value;

	public ConfigProperty(String property) {
		int eq = property.indexOf('=');
		name = (eq < 0 ? property : property.substring(0, eq)).trim();
		value = eq < 0 ? null : property.substring(eq + 1).trim();
	}

	public String getName() {
		return name;
	}

	public boolean isName(String other) {
		return name.equalsIgnoreCase(other);
	}

	public boolean isQuery() {
		return value == null;
	}

	public String getValue() {
		return value;
	}

	public String getStringValue() {
		return value == null ? "" : value;
	}

	public boolean getBooleanValue() {
		return "true".equalsIgnoreCase(value) || "1".equals(value) || "yes".equalsIgnoreCase(value);
	}

	public int getIntValue() {
		try {
			return Integer.parseInt(getStringValue());
		} catch (NumberFormatException e) {
			throw new WrappedException(202, "Invalid integer value for \"" + name + "\": " + value);
		}
	}
}
