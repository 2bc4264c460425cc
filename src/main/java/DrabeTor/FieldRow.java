package DrabeTor;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * A row of values by position, with the position of each column name.
 */
public class FieldRow {
	private final boolean caseSensitive;
	private final Map<String, Integer> index;
	private final List<String> values;
	private final Hashtable<String, String> attributes;

	/** Without caseSensitive the index holds lower-case names; attributes are extra named values, or null. */
	public FieldRow(boolean caseSensitive, Map index, List values, Hashtable<String, String> attributes) {
		this.caseSensitive = caseSensitive;
		this.index = index;
		this.values = values;
		this.attributes = attributes;
	}

	public String[] getNames() {
		return index.keySet().toArray(new String[index.size()]);
	}

	public String get(String name) {
		Integer i = index.get(caseSensitive ? name : name.toLowerCase());
		if (i == null)
			return attributes == null ? null : attributes.get(name);
		return i.intValue() < values.size() ? values.get(i.intValue()) : null;
	}
}
