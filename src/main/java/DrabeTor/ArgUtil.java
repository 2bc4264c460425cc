package DrabeTor;

import java.util.Vector;

/**
 * Reads the arguments of the JSON functions.
 */
public class ArgUtil {
  /**
   * The elements of the JSON array args[0] that the path args[1] selects: [x], [a..], [..b] or
   * [a..b], all of them without a path. Strings lose their quotes and null gives null.
   */
  public static Vector toVector(String[] args) throws ConversionException {
    Vector<String> items = new Vector<String>();
    String json = args[0].trim();
    if (!json.startsWith("[") || !json.endsWith("]"))
      throw ErrorFactory.create("JSON", "The value is not a JSON array.");
    int depth = 0, start = 1;
    boolean quoted = false;
    for (int i = 1; i < json.length(); i++) {
      char c = json.charAt(i);
      if (quoted) {
        if (c == '\\')
          i++;
        else if (c == '"')
          quoted = false;
      } else if (c == '"') {
        quoted = true;
      } else if (c == '[' || c == '{') {
        depth++;
      } else if ((c == ']' || c == '}') && depth > 0) {
        depth--;
      } else if (depth == 0 && (c == ',' || i == json.length() - 1)) {
        String item = json.substring(start, i).trim();
        if (item.length() > 0 || c == ',')
          items.add(item.equals("null") ? null : item.startsWith("\"") ? item.substring(1, item.length() - 1) : item);
        start = i + 1;
      }
    }

    int from = 0, to = items.size() - 1;
    String path = args.length > 1 && args[1] != null ? args[1].trim() : "";
    if (path.startsWith("[") && path.endsWith("]")) {
      String range = path.substring(1, path.length() - 1).trim();
      int dots = range.indexOf("..");
      if (dots < 0) {
        from = to = StringUtil.toInt(range);
      } else {
        if (dots > 0)
          from = StringUtil.toInt(range.substring(0, dots));
        if (dots + 2 < range.length())
          to = StringUtil.toInt(range.substring(dots + 2));
      }
    } else if (path.length() > 0) {
      throw ErrorFactory.create("JSON", "The JSONPath [{0}] is not supported.", path);
    }
    Vector<String> selected = new Vector<String>();
    for (int i = Math.max(from, 0); i <= to && i < items.size(); i++)
      selected.add(items.get(i));
    return selected;
  }
}
