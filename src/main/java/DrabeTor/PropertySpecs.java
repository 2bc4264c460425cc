package DrabeTor;

import java.util.ArrayList;
import java.util.List;

/**
 * The editable connection properties of one catalogue, and the connection URL their values make.
 */
class PropertySpecs {

	static class CellSpec {
		String name;
		String value;
		String defaultValue;
		String description;
		boolean password;
		boolean combo;
		String[] choices;
	}

	private final String prefix;
	private final List<CellSpec> specs = new ArrayList<CellSpec>();

	/**
	 * Rows as Config.getPropertyRows gives them; a row lists its choices in field 4, a boolean row
	 * offers true and false, and field 10 marks a password.
	 */
	PropertySpecs(String prefix, List<String[]> rows) {
		this.prefix = prefix;
		for (String[] row : rows) {
			CellSpec spec = new CellSpec();
			spec.name = row[0];
			spec.value = row[3];
			spec.defaultValue = row[3];
			spec.description = row[5];
			spec.password = "true".equals(row[10]);
			if (row[4].length() > 0) {
				spec.choices = row[4].split(",");
			} else if ("boolean".equals(row[2])) {
				spec.choices = new String[] { "true", "false" };
			}
			spec.combo = spec.choices != null;
			specs.add(spec);
		}
	}

	int size() {
		return specs.size();
	}

	CellSpec get(int row) {
		return specs.get(row);
	}

	void setValue(String name, String value) {
		for (CellSpec spec : specs) {
			if (spec.name.equals(name)) {
				spec.value = value;
			}
		}
	}

	/**
	 * The prefix followed by Name=Value; for each value set apart from its default; a value holding
	 * a semicolon, starting with a quote or with spaces at either end is put in double quotes, or in
	 * single quotes when it holds a double quote.
	 */
	String getUrl() {
		StringBuilder url = new StringBuilder(prefix);
		for (CellSpec spec : specs) {
			if (spec.value != null && spec.value.length() > 0 && !spec.value.equalsIgnoreCase(spec.defaultValue)) {
				String value = spec.value;
				if (value.indexOf(';') >= 0 || value.startsWith("\"") || value.startsWith("'") || !value.equals(value.trim())) {
					char quote = value.indexOf('"') < 0 ? '"' : '\'';
					value = quote + value + quote;
				}
				url.append(spec.name).append('=').append(value).append(';');
			}
		}
		return url.toString();
	}
}
