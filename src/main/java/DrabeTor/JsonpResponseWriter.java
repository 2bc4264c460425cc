/*
 * Writes a feed as JSONP. beginResponse opens callback({"data":[, each writeItem appends one row
 * as an array of quoted strings, and endResponse closes the data array, adds columnnames and
 * columntypes arrays and closes the call. Columns come from the parameter keys; the key * adds
 * every attribute name seen in rows as it first appears. The filter decides which of these columns
 * are written. handleError wraps the base error output in the same callback.
 */
package DrabeTor;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class JsonpResponseWriter extends JsonResponseWriter implements FeedHandler {
	public static final String JAVASCRIPT_MIME_TYPE = "application/javascript";
	public FeedItem data = null;

	private boolean includeAllColumns = false;
	/**
	 * This order fixes where each value sits in every row array and in the columnnames and
	 * columntypes lists.
	 */
	private Vector columnNames2 = new Vector();
	private Hashtable columnTypes = new Hashtable();
	/**
	 * Lets a comma go between rows but not before the first one.
	 */
	private boolean firstRow = true;

	@Override
	public void writeItem(RequestContext context, FeedItem row) throws ConversionException {
		if (!firstRow) {
			output.append(",");
		}

		output.append("[");

		// In all-column mode, names are appended as rows arrive. Rows written before a new name
		// appeared have fewer values than later rows, while columnnames lists every name.
		if (includeAllColumns) {
			Vector items = row.getAttrList(null, false);
			for (int i = 0; i < items.size(); i++) {
				if (!columnNames2.contains(items.get(i)))
					columnNames2.add(items.get(i));
			}
		}

		boolean first = true;

		for (int i = 0; i < columnNames2.size(); i++) {
			// A column is written when the filter is empty, names the column, or contains *.
			// endResponse uses the same test, so values, names and types line up. For example,
			// filter {a} with columns [a, b] gives rows like ["x"] and columnnames ["a"].
			if (filter.size() <= 0 || filter.containsKey(columnNames2.get(i)) || filter.containsKey("*")) {
				if (!first) {
					output.append(",");
				} else {
					first = false;
				}

				output.append("\"");
				// Every value is escaped and quoted, so all values come out as JSON strings
				// whatever their type.
				output.append(escapeJson(row.getValue((String) columnNames2.get(i))));
				output.append("\"");
			}
		}

		output.append("]");

		firstRow = false;

		this.flushOutput(context);
	}

	@Override
	public void beginResponse(RequestContext context) throws ConversionException {
		// The jsonp flag is put into the input before the base class starts the response, so the
		// base sees it.
		context.getInput().put("jsonp", "true");
		super.beginResponse(context);

		// Columns must be loaded before any row is written, because writeItem reads columnNames2.
		loadColumns();
		output.append(toCallbackName(context.state.callbackName));
		output.append("({\"data\":[");
	}

	@Override
	public void endResponse(RequestContext context) throws ConversionException {
		output.append("],");

		output.append("\"columnnames\":[");
		boolean first = true;
		for (int i = 0; i < columnNames2.size(); i++) {
			if (filter.size() <= 0 || filter.containsKey(columnNames2.get(i)) || filter.containsKey("*")) {
				if (!first) {
					output.append(",");
				} else {
					first = false;
				}

				output.append("\"");
				// The name from toDisplayName is passed to orDefault, with the raw column name as
				// the fallback.
				output.append(escapeJson(StringUtil.orDefault(this.toDisplayName(columnNames2.get(i).toString()).toString(), columnNames2.get(i).toString())));
				output.append("\"");
			}
		}

		output.append("],\"columntypes\":[");
		first = true;
		for (int i = 0; i < columnNames2.size(); i++) {
			if (filter.size() <= 0 || filter.containsKey(columnNames2.get(i)) || filter.containsKey("*")) {
				if (!first) {
					output.append(",");
				} else {
					first = false;
				}

				// The type is "string" unless the column's parameter had a non-blank value.
				String type = "string";
				String name = (String) columnNames2.get(i);
				if (columnTypes.containsKey(name)) {
					type = (String) columnTypes.get(name);
				}

				output.append("\"");
				output.append(escapeJson(type));
				output.append("\"");
			}
		}

		output.append("]})");

		this.flushOutput(context);
	}

	@Override
	public void handleError(RequestContext context, ConversionException err) throws ConversionException {
		output.append(toCallbackName(context.state.callbackName));
		output.append("(");

		super.handleError(context, err);
		output.append(")");

		this.flushOutput(context);
	}

	/**
	 * Keeps only letters, digits, _, $ and ., and drops every other character. For example,
	 * "cb(1);x" becomes "cb1x". A null name stays null.
	 */
	private static String toCallbackName(String name) {
		if (name == null) {
			return null;
		}

		StringBuilder sb = new StringBuilder(name.length());
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '.') {
				sb.append(c);
			}
		}

		return sb.toString();
	}

	private void loadColumns() {
		// Without parameters, no columns are set and all-column mode stays off, so every row is
		// written as [].
		if (parameters == null) {
			return;
		}

		Enumeration enumc = parameters.keys();
		while (enumc.hasMoreElements()) {
			String key = enumc.nextElement().toString();

			// * only switches on all-column mode and is not itself a column.
			if (key.equals("*")) {
				includeAllColumns = true;
			} else {
				columnNames2.add(key);

				ParamSettings.ParamSetting param = parameters.get(key);
				// A non-blank parameter value becomes the type reported for that column.
				if (!StringUtil.isBlank(param.value)) {
					columnTypes.put(key, param.value);
				}
			}
		}
	}
}
