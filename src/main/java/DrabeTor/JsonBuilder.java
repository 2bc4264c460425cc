package DrabeTor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a JSON document from path/value pairs. "/json" is the document; "/json/a/b" is member b
 * of object a, and "/json/list[2]/c" member c of the third element of array list.
 */
public class JsonBuilder {
	private final Map<String, Object> root = new LinkedHashMap<String, Object>();
	private boolean createArrays;
	private boolean createPaths;
	private boolean indent;

	public void setCreateArrays(boolean createArrays) {
		this.createArrays = createArrays;
	}

	public void setCreatePaths(boolean createPaths) {
		this.createPaths = createPaths;
	}

	public void setIndent(boolean indent) {
		this.indent = indent;
	}

	public void put(String path, String value, int valueType) throws ExecutionException {
		if (!path.startsWith("/json/"))
			throw new ExecutionException("Json", "The path " + path + " does not start with /json/.");
		String[] segments = path.substring(6).split("/");
		Object node = root;
		for (int s = 0; s < segments.length; s++) {
			String seg = segments[s];
			boolean last = s == segments.length - 1;
			int index = -1;
			int b = seg.indexOf('[');
			if (b > 0 && seg.endsWith("]")) {
				index = Integer.parseInt(seg.substring(b + 1, seg.length() - 1));
				seg = seg.substring(0, b);
			}
			Map<String, Object> obj = (Map<String, Object>) node;
			if (index < 0) {
				if (last) {
					obj.put(seg, typed(value, valueType));
					return;
				}
				node = child(obj, seg, path);
				continue;
			}
			Object list = obj.get(seg);
			if (list == null) {
				if (!createArrays)
					throw new ExecutionException("Json", "The array in " + path + " does not exist.");
				list = new ArrayList<Object>();
				obj.put(seg, list);
			}
			List<Object> items = (List<Object>) list;
			while (items.size() <= index) {
				if (!createArrays)
					throw new ExecutionException("Json", "The array element in " + path + " does not exist.");
				items.add(last ? null : new LinkedHashMap<String, Object>());
			}
			if (last) {
				items.set(index, typed(value, valueType));
				return;
			}
			if (!(items.get(index) instanceof Map))
				items.set(index, new LinkedHashMap<String, Object>());
			node = items.get(index);
		}
	}

	private Object child(Map<String, Object> obj, String name, String path) throws ExecutionException {
		Object c = obj.get(name);
		if (c instanceof Map)
			return c;
		if (!createPaths)
			throw new ExecutionException("Json", "The object in " + path + " does not exist.");
		c = new LinkedHashMap<String, Object>();
		obj.put(name, c);
		return c;
	}

	private static Object typed(String value, int valueType) {
		if (value == null)
			return null;
		if (valueType == JsonValueType.NUMBER)
			return new java.math.BigDecimal(value.trim());
		if (valueType == JsonValueType.BOOLEAN)
			return Boolean.valueOf(value.trim());
		return value;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		write(sb, root, 0, indent);
		return sb.toString();
	}

	/** Writes a Map, List or plain value as JSON, on one line unless indent is set. */
	static void write(StringBuilder sb, Object v, int depth, boolean indent) {
		if (v instanceof Map) {
			sb.append('{');
			int n = 0;
			for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
				sb.append(n++ > 0 ? "," : "");
				newline(sb, depth + 1, indent);
				quote(sb, e.getKey());
				sb.append(indent ? ": " : ":");
				write(sb, e.getValue(), depth + 1, indent);
			}
			if (n > 0)
				newline(sb, depth, indent);
			sb.append('}');
		} else if (v instanceof List) {
			sb.append('[');
			int n = 0;
			for (Object o : (List<Object>) v) {
				sb.append(n++ > 0 ? "," : "");
				newline(sb, depth + 1, indent);
				write(sb, o, depth + 1, indent);
			}
			if (n > 0)
				newline(sb, depth, indent);
			sb.append(']');
		} else if (v instanceof String)
			quote(sb, (String) v);
		else if (v instanceof java.math.BigDecimal)
			sb.append(((java.math.BigDecimal) v).toPlainString());
		else
			sb.append(String.valueOf(v));
	}

	private static void newline(StringBuilder sb, int depth, boolean indent) {
		if (!indent)
			return;
		sb.append('\n');
		for (int i = 0; i < depth; i++)
			sb.append("  ");
	}

	/** Writes a JSON string literal. */
	static void quote(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				if (c < 0x20)
					sb.append(String.format("\\u%04x", (int) c));
				else
					sb.append(c);
			}
		}
		sb.append('"');
	}
}
