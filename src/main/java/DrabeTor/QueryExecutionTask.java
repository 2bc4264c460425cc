package DrabeTor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Posts a request body to the HarperDB operations API and maps the JSON answer into rows.
 */
public class QueryExecutionTask {

	public QueryExecutionTask() {
	}

	/**
	 * Posts config's requestdata and hands each answer row to the listener: each element of an
	 * array answer, or the answer object. Every property of the row is put into the writer's
	 * current row by name, then the JSONResponsePath/JSONResponseAttrName pairs: a "/json/..." path
	 * reads from the whole answer (an array gives one value per element), any other path names a
	 * property of the row; a name repeated in a join is read from HarperDB's suffixed copy (name,
	 * name1, ...).
	 */
	public void execute(ValueStore config, OutputWriter writer, RowListener listener) throws ExecutionException {
		Object answer = post(config, config.get("requestdata"));
		List<Object> elements = new ArrayList<Object>();
		if (answer instanceof List)
			elements.addAll((List<Object>) answer);
		else
			elements.add(answer);
		String[] paths = config.valuesOf("JSONResponsePath");
		String[] attrs = config.valuesOf("JSONResponseAttrName");
		String[] shared = config.valuesOf("JoinSharedColumns");
		String[] renamed = config.valuesOf("JoinSharedColumnsRenamed");
		for (Object element : elements) {
			ResultRowImpl row = new ResultRowImpl();
			if (element instanceof Map) {
				for (Map.Entry<String, Object> e : ((Map<String, Object>) element).entrySet())
					row.setDefault(e.getKey(), text(e.getValue()));
			}
			Map<String, Integer> seen = new LinkedHashMap<String, Integer>();
			for (int i = 0; i < paths.length && i < attrs.length; i++) {
				if (paths[i].startsWith("/json")) {
					Object v = select(answer, paths[i].substring(5));
					if (v instanceof List) {
						for (Object o : (List<Object>) v)
							row.setRaw(attrs[i], text(o));
					} else if (v != null)
						row.setRaw(attrs[i], text(v));
				} else if (element instanceof Map) {
					Integer n = seen.get(paths[i]);
					seen.put(paths[i], n = n == null ? 0 : n + 1);
					String key = n == 0 ? paths[i] : paths[i] + n;
					if (((Map) element).containsKey(key))
						row.setDefault(attrs[i], text(((Map) element).get(key)));
				}
			}
			for (int i = 0; i < shared.length && i < renamed.length; i++)
				if (row.sizeOf(renamed[i]) == 0 && element instanceof Map && ((Map) element).containsKey(shared[i]))
					row.setDefault(renamed[i], text(((Map) element).get(shared[i])));
			for (String key : row.keys())
				writer.put(key, row.get(key));
			listener.processRow(row);
		}
	}

	/** Follows "/a/b[0]" from the answer; null when the answer has no such value. */
	private static Object select(Object node, String path) {
		for (String seg : path.split("/")) {
			if (seg.length() == 0)
				continue;
			int index = -1;
			int b = seg.indexOf('[');
			if (b >= 0 && seg.endsWith("]")) {
				index = Integer.parseInt(seg.substring(b + 1, seg.length() - 1));
				seg = seg.substring(0, b);
			}
			if (seg.length() > 0)
				node = node instanceof Map ? ((Map) node).get(seg) : null;
			if (index >= 0)
				node = node instanceof List && index < ((List) node).size() ? ((List) node).get(index) : null;
		}
		return node;
	}

	/** A JSON value as row text: strings as they are, objects and arrays as JSON. */
	private static String text(Object v) {
		if (v == null || v instanceof String)
			return (String) v;
		if (v instanceof Map || v instanceof List) {
			StringBuilder sb = new StringBuilder();
			JsonBuilder.write(sb, v, 0, false);
			return sb.toString();
		}
		return v.toString();
	}

	/**
	 * Posts the JSON body to http[s]://Server[:Port]/ with Basic auth and returns the parsed answer:
	 * a List, a Map or a plain value. An answer holding "error" throws with its text.
	 */
	public static Object post(ValueStore config, String body) throws ExecutionException {
		String server = config.get("Server");
		if (server == null || server.trim().length() == 0)
			throw new ExecutionException("", "The Server property is not set.");
		server = server.trim();
		String scheme = "true".equalsIgnoreCase(config.get("UseSSL")) ? "https://" : "http://";
		int at = server.indexOf("://");
		if (at > 0) {
			scheme = server.substring(0, at + 3);
			server = server.substring(at + 3);
		}
		int slash = server.indexOf('/');
		String host = slash < 0 ? server : server.substring(0, slash);
		String path = slash < 0 ? "/" : server.substring(slash);
		String port = config.get("Port");
		String url = scheme + host + (port == null || port.trim().length() == 0 ? "" : ":" + port.trim()) + path;
		int status;
		String text;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			int timeout = 1000 * parseInt(config.get("Timeout"), 60);
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json");
			String user = config.get("User");
			if (user != null && user.length() > 0) {
				String password = config.get("Password");
				String credentials = user + ":" + (password == null ? "" : password);
				conn.setRequestProperty("Authorization",
						"Basic " + java.util.Base64.getEncoder().encodeToString(credentials.getBytes("UTF-8")));
			}
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			status = conn.getResponseCode();
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			text = in == null ? "" : readAll(in);
		} catch (IOException e) {
			throw new ExecutionException("", e.getMessage() == null ? e.toString() : e.getMessage(), e);
		}
		Object answer;
		try {
			answer = new JsonCursor(text).readDocument();
		} catch (RuntimeException e) {
			if (status >= 400)
				throw new ExecutionException(String.valueOf(status), "HTTP " + status + ": " + text);
			throw new ExecutionException("", "The server answer is not JSON: " + text);
		}
		if (answer instanceof Map && ((Map) answer).containsKey("error"))
			throw new ExecutionException(String.valueOf(status), String.valueOf(((Map) answer).get("error")));
		if (status >= 400)
			throw new ExecutionException(String.valueOf(status), "HTTP " + status + ": " + text);
		return answer;
	}

	private static int parseInt(String s, int defaultValue) {
		try {
			return s == null ? defaultValue : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	private static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			int n;
			while ((n = in.read(b)) > 0)
				buf.write(b, 0, n);
			return buf.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/** Reads a JSON text into Maps (keys in order), Lists, Strings, Numbers, Booleans and nulls. */
	static class JsonCursor {
		private final String s;
		private int i;

		JsonCursor(String s) {
			this.s = s;
		}

		Object readDocument() {
			Object v = read();
			skip();
			if (i < s.length())
				throw error();
			return v;
		}

		private RuntimeException error() {
			return new IllegalArgumentException("Invalid JSON at " + i);
		}

		private void skip() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i)))
				i++;
		}

		private Object read() {
			skip();
			if (i >= s.length())
				throw error();
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> map = new LinkedHashMap<String, Object>();
				i++;
				skip();
				if (s.charAt(i) == '}') {
					i++;
					return map;
				}
				while (true) {
					skip();
					String key = readString();
					skip();
					if (s.charAt(i++) != ':')
						throw error();
					map.put(key, read());
					skip();
					c = s.charAt(i++);
					if (c == '}')
						return map;
					if (c != ',')
						throw error();
				}
			}
			if (c == '[') {
				List<Object> list = new ArrayList<Object>();
				i++;
				skip();
				if (s.charAt(i) == ']') {
					i++;
					return list;
				}
				while (true) {
					list.add(read());
					skip();
					c = s.charAt(i++);
					if (c == ']')
						return list;
					if (c != ',')
						throw error();
				}
			}
			if (c == '"')
				return readString();
			if (s.startsWith("true", i)) {
				i += 4;
				return Boolean.TRUE;
			}
			if (s.startsWith("false", i)) {
				i += 5;
				return Boolean.FALSE;
			}
			if (s.startsWith("null", i)) {
				i += 4;
				return null;
			}
			int start = i;
			while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0)
				i++;
			if (start == i)
				throw error();
			String num = s.substring(start, i);
			if (num.indexOf('.') < 0 && num.indexOf('e') < 0 && num.indexOf('E') < 0) {
				try {
					return Long.valueOf(num);
				} catch (NumberFormatException e) {
					return new java.math.BigDecimal(num);
				}
			}
			return Double.valueOf(num);
		}

		private String readString() {
			if (s.charAt(i) != '"')
				throw error();
			i++;
			StringBuilder sb = new StringBuilder();
			while (true) {
				char c = s.charAt(i++);
				if (c == '"')
					return sb.toString();
				if (c == '\\') {
					c = s.charAt(i++);
					switch (c) {
					case 'b': sb.append('\b'); break;
					case 'f': sb.append('\f'); break;
					case 'n': sb.append('\n'); break;
					case 'r': sb.append('\r'); break;
					case 't': sb.append('\t'); break;
					case 'u':
						sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
						i += 4;
						break;
					default: sb.append(c);
					}
				} else
					sb.append(c);
			}
		}
	}
}
