/*
 * Keeps strings in a Vector and reads them back as text or integers; every mutator returns 0, and
 * reads are lenient where index-based writes are not.
 */
package DrabeTor;

import java.util.Vector;

/**
 * Vector-backed list of strings; out-of-range and null entries read as "".
 */
public class StringList {
	private Vector items = new Vector();

	public String getAt(int idx) {
		if (idx < 0 || idx >= items.size()) return "";
		if (items.elementAt(idx) == null) return "";
		return items.elementAt(idx).toString();
	}

	/**
	 * The int is stored as its decimal text, so getInt reads 42 back from "42".
	 */
	public int addInt(int d) {
		items.addElement("" + d);
		return 0;
	}

	public int add(String s) {
		items.addElement(s);
		return 0;
	}

	/**
	 * Stores at most the first chars characters: addPrefix("abcdef", 3) adds "abc", and a count
	 * above the length adds the whole string.
	 */
	public int addPrefix(String s, int chars) {
		if (chars > s.length())
			chars = s.length();
		items.addElement(s.substring(0, chars));
		return 0;
	}

	/**
	 * Growing pads the list with null entries, which getAt reads as "".
	 */
	public int resize(int newSize) {
		items.setSize(newSize);
		return 0;
	}

	/**
	 * Unlike getAt, an index outside the list throws from Vector.setElementAt.
	 */
	public int set(int idx, String s) {
		items.setElementAt(s, idx);
		return 0;
	}

	public int setInt(int idx, int s) {
		items.setElementAt("" + s, idx);
		return 0;
	}

	public int size() {
		return items.size();
	}

	public void clear() {
		items.setSize(0);
	}

	/**
	 * Text that does not parse, including the "" returned for a missing index, reads as 0.
	 */
	public int getInt(int idx) {
		try {
			return Integer.parseInt(getAt(idx));
		}
		catch (Exception e) {
		}
		return 0;
	}

	public int getLength(int idx) {
		return getAt(idx).length();
	}

	public int indexOf(String val) {
		return items.indexOf(val);
	}

	/**
	 * Out-of-range indexes are ignored.
	 */
	public int removeAt(int idx) {
		if (idx >= 0 && idx < items.size()) {
			items.removeElementAt(idx);
		}
		return 0;
	}

	public String[] toArray() {
		return (String [])items.toArray(new String[0]);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("[");
		if (items.size() > 0) {
			sb.append(items.elementAt(0).toString());
			for (int idx = 1; idx < items.size(); idx++) {
				sb.append(",");
				sb.append(items.elementAt(idx).toString());
			}
		}
		sb.append("]");
		return sb.toString();
	}
}
