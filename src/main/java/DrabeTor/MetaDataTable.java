package DrabeTor;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Stores metadata objects of one kind as rows of a table and reads them back: toRow gives a row's
 * values in the order of getColumns, readRow rebuilds the object from a row. Extra properties are
 * kept in one column as name=value pairs joined by &amp;, each part URL-encoded.
 */
public abstract class MetaDataTable<T> {
	public abstract ColumnDefinition[] getColumns();

	public abstract Vector toRow(Object item);

	public abstract T readRow(RecordReader reader) throws Exception;

	/** The extra properties of the item as stored; "" for none. */
	protected String formatExtraInfo(Object item) {
		Hashtable info = item instanceof ExtraInfoHolder ? ((ExtraInfoHolder) item).getExtraInfo() : null;
		StringBuilder sb = new StringBuilder();
		if (info != null)
			for (Iterator it = info.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				sb.append(sb.length() > 0 ? "&" : "").append(encode(String.valueOf(e.getKey()))).append('=')
						.append(encode(String.valueOf(e.getValue())));
			}
		return sb.toString();
	}

	/** The properties formatExtraInfo stored; empty for null or "". */
	protected Hashtable parseExtraInfo(String text) {
		Hashtable<String, String> info = new Hashtable<String, String>();
		if (text == null || text.length() == 0)
			return info;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				info.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
		}
		return info;
	}

	protected String getString(RecordReader reader, int ordinal, String dflt) throws Exception {
		Object v = reader.getValue(ordinal);
		return v == null ? dflt : v.toString();
	}

	protected boolean getBoolean(RecordReader reader, int ordinal, boolean dflt) throws Exception {
		String v = getString(reader, ordinal, null);
		return v == null ? dflt : "true".equalsIgnoreCase(v) || "1".equals(v);
	}

	/** The value of the column of that name (ignoring case); the default when it is missing or null. */
	protected String readString(RecordReader reader, String name, String dflt) throws Exception {
		ColumnDef[] columns = reader.getColumns();
		for (int i = 0; i < columns.length; i++)
			if (name.equalsIgnoreCase(columns[i].getName()))
				return getString(reader, i, dflt);
		return dflt;
	}

	protected int readInt(RecordReader reader, String name, int dflt) throws Exception {
		String v = readString(reader, name, null);
		try {
			return v == null ? dflt : Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	protected boolean readBoolean(RecordReader reader, String name, boolean dflt) throws Exception {
		String v = readString(reader, name, null);
		return v == null ? dflt : "true".equalsIgnoreCase(v) || "1".equals(v);
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
