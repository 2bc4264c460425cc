package DrabeTor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * A row of named, multi-valued string entries; names match in any letter case and keep the order
 * they were first set in.
 */
public class ResultRowImpl implements ValueStore {
	/** Appends the value to the entry instead of replacing it (putWithFlags, setAtWithFlags). */
	public static final int FLAG_APPEND = 1;

	private final LinkedHashMap<String, String> names = new LinkedHashMap<String, String>();
	private final HashMap<String, Vector<String>> values = new HashMap<String, Vector<String>>();
	private boolean enabled = true;

	private static String k(String name) {
		return name == null ? "" : name.toLowerCase();
	}

	private Vector<String> entry(String name, boolean create) {
		Vector<String> v = values.get(k(name));
		if (v == null && create) {
			v = new Vector<String>();
			values.put(k(name), v);
			names.put(k(name), name);
		}
		return v;
	}

	private String keyAt(int index) throws ConversionException {
		if (index < 0 || index >= names.size())
			throw new ConversionException("row", "Index " + index + " is out of range.");
		return new ArrayList<String>(names.values()).get(index);
	}

	/** The value of the name, or the name itself when the row does not hold it. */
	public String resolve(String name) {
		Vector<String> v = entry(name, false);
		return v == null || v.isEmpty() ? name : v.get(0);
	}

	public void put(String name, String value) throws ConversionException {
		setDefault(name, value);
	}

	public String get(String name) throws ConversionException {
		Vector<String> v = entry(name, false);
		return v == null || v.isEmpty() ? null : v.get(0);
	}

	public String getTruncated(String name, int index) throws ConversionException {
		Vector<String> v = entry(name, false);
		return v == null || index < 0 || index >= v.size() ? null : v.get(index);
	}

	public int indexOfKey(String name) throws ConversionException {
		return new ArrayList<String>(names.keySet()).indexOf(k(name));
	}

	public String[] keys() {
		return names.values().toArray(new String[names.size()]);
	}

	public String[] valuesOf(String name) {
		Vector<String> v = entry(name, false);
		return v == null ? new String[0] : v.toArray(new String[v.size()]);
	}

	public void setDefault(String name, String value) throws ConversionException {
		Vector<String> v = entry(name, true);
		v.clear();
		v.add(value);
	}

	public void putWithFlags(String name, String value, int flags) throws ConversionException {
		if ((flags & FLAG_APPEND) != 0)
			setRaw(name, value);
		else
			setDefault(name, value);
	}

	public void setAt(int index, String value) throws ConversionException {
		setDefault(keyAt(index), value);
	}

	public void setAtWithFlags(int index, String value, int flags) throws ConversionException {
		putWithFlags(keyAt(index), value, flags);
	}

	/** Removes the entry; "*" removes every entry. */
	public void remove(String name) throws ConversionException {
		if ("*".equals(name)) {
			names.clear();
			values.clear();
		} else {
			names.remove(k(name));
			values.remove(k(name));
		}
	}

	public void copyFrom(ValueStore other) throws ConversionException {
		for (String name : other.keys())
			setList(name, new Vector<String>(java.util.Arrays.asList(other.valuesOf(name))));
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** Each name mapped to its first value. */
	public HashMap asMap() throws ConversionException {
		HashMap<String, String> map = new HashMap<String, String>();
		for (String name : keys())
			map.put(name, get(name));
		return map;
	}

	public void loadMap(HashMap map) throws ConversionException {
		Iterator it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry e = (Map.Entry) it.next();
			setDefault(String.valueOf(e.getKey()), e.getValue() == null ? null : e.getValue().toString());
		}
	}

	/** The entries as name/value pairs, one String[2] per value. */
	public Vector asList() throws ConversionException {
		Vector<String[]> list = new Vector<String[]>();
		for (String name : keys())
			for (String value : valuesOf(name))
				list.add(new String[] { name, value });
		return list;
	}

	public void loadList(Vector list) throws ConversionException {
		for (Object o : list) {
			String[] pair = (String[]) o;
			setRaw(pair[0], pair[1]);
		}
	}

	public int sizeOf(String name) throws ConversionException {
		Vector<String> v = entry(name, false);
		return v == null ? 0 : v.size();
	}

	/** Appends a value to the entry. */
	public void setRaw(String name, String value) throws ConversionException {
		entry(name, true).add(value);
	}

	public void setList(String name, Vector list) throws ConversionException {
		Vector<String> v = entry(name, true);
		v.clear();
		for (Object o : list)
			v.add(o == null ? null : o.toString());
	}

	public String getAt(int index) throws ConversionException {
		return get(keyAt(index));
	}

	/** The values of the entries from index start up to end, exclusive, joined by commas. */
	public String getRange(int start, int end) throws ConversionException {
		StringBuilder sb = new StringBuilder();
		for (int i = start; i < end; i++) {
			if (i > start)
				sb.append(',');
			sb.append(getAt(i));
		}
		return sb.toString();
	}

	public int countAt(int index) throws ConversionException {
		return sizeOf(keyAt(index));
	}
}
