package DrabeTor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes a JSON object member by member and reads the result back by path: "/json" is the
 * outermost value, "/json/name" a member, "/json/name/[1]" the first array element, ".." the
 * parent; paths without a leading "/" are taken from the current location.
 */
class JsonProcessor {
  private final HeaderBase owner;
  private StringBuilder output = new StringBuilder();
  private Map<String, Object> root;
  private boolean first;
  private String location = "/json";

  /** A processor writes for one header, its owner; the header is also the source of its members. */
  JsonProcessor(HeaderBase owner, HeaderBase source) {
    this.owner = owner;
  }

  public void beginObject() {
    output.setLength(0);
    output.append('{');
    root = new LinkedHashMap<String, Object>();
    first = true;
  }

  /** encoding 1 writes the value as JSON text, 2 as a string. */
  public void addProperty(String name, String value, int encoding) {
    if (!first)
      output.append(',');
    first = false;
    output.append(quote(name)).append(':');
    Object parsed = value;
    if (encoding == 1) {
      int[] pos = { 0 };
      parsed = parse(value, pos);
      output.append(value.trim());
    } else {
      output.append(quote(value));
    }
    root.put(name, parsed);
  }

  public void endObject() {
    output.append('}');
  }

  public String getOutput() {
    return output.toString();
  }

  public String getLocation() {
    return location;
  }

  public void setLocation(String location) {
    this.location = location;
  }

  /** Moves to the path and returns true, or stays and returns false when nothing is there. */
  public boolean moveTo(String path) {
    List<String> parts = new ArrayList<String>();
    for (String p : ((path.startsWith("/") ? "" : location + "/") + path).split("/")) {
      if (p.equals(".."))
        parts.remove(parts.size() - 1);
      else if (p.length() > 0 && !p.equals("."))
        parts.add(p);
    }
    if (find(parts) == null)
      return false;
    StringBuilder sb = new StringBuilder();
    for (String p : parts)
      sb.append('/').append(p);
    location = sb.toString();
    return true;
  }

  /** The value at the location: a string as it is, anything else as JSON text. */
  public String getValue() {
    List<String> parts = new ArrayList<String>();
    for (String p : location.split("/"))
      if (p.length() > 0)
        parts.add(p);
    Object v = find(parts);
    return (v instanceof String) ? (String) v : toJson(v);
  }

  private Object find(List<String> parts) {
    if (parts.isEmpty() || !parts.get(0).equals("json"))
      return null;
    Object v = root;
    for (String p : parts.subList(1, parts.size())) {
      if (p.startsWith("[") && p.endsWith("]") && v instanceof List) {
        int i = Integer.parseInt(p.substring(1, p.length() - 1));
        List<?> list = (List<?>) v;
        v = (i >= 1 && i <= list.size()) ? list.get(i - 1) : null;
      } else if (v instanceof Map) {
        v = ((Map<?, ?>) v).get(p);
      } else {
        v = null;
      }
      if (v == null)
        return null;
    }
    return v;
  }

  private static String quote(String s) {
    StringBuilder sb = new StringBuilder("\"");
    for (char c : s.toCharArray()) {
      if (c == '"' || c == '\\')
        sb.append('\\').append(c);
      else if (c < 0x20)
        sb.append(String.format("\\u%04x", (int) c));
      else
        sb.append(c);
    }
    return sb.append('"').toString();
  }

  private static String toJson(Object v) {
    if (v instanceof String)
      return quote((String) v);
    if (v instanceof List) {
      StringBuilder sb = new StringBuilder("[");
      for (Object e : (List<?>) v)
        sb.append(sb.length() > 1 ? "," : "").append(toJson(e));
      return sb.append(']').toString();
    }
    if (v instanceof Map) {
      StringBuilder sb = new StringBuilder("{");
      for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet())
        sb.append(sb.length() > 1 ? "," : "").append(quote((String) e.getKey())).append(':').append(toJson(e.getValue()));
      return sb.append('}').toString();
    }
    return String.valueOf(v);
  }

  /** Parses one JSON value; numbers, true, false and null stay as their text. */
  private static Object parse(String s, int[] pos) {
    skip(s, pos);
    if (pos[0] >= s.length())
      throw new WrappedException(222, "Missing JSON value.");
    char c = s.charAt(pos[0]);
    if (c == '{' || c == '[') {
      pos[0]++;
      Map<String, Object> map = new LinkedHashMap<String, Object>();
      List<Object> list = new ArrayList<Object>();
      char close = (c == '{') ? '}' : ']';
      skip(s, pos);
      while (pos[0] < s.length() && s.charAt(pos[0]) != close) {
        if (c == '{') {
          String key = (String) parse(s, pos);
          skip(s, pos);
          pos[0]++;
          map.put(key, parse(s, pos));
        } else {
          list.add(parse(s, pos));
        }
        skip(s, pos);
        if (pos[0] < s.length() && s.charAt(pos[0]) == ',')
          pos[0]++;
        skip(s, pos);
      }
      pos[0]++;
      return (c == '{') ? map : list;
    }
    if (c == '"') {
      StringBuilder sb = new StringBuilder();
      for (pos[0]++; s.charAt(pos[0]) != '"'; pos[0]++) {
        char ch = s.charAt(pos[0]);
        if (ch == '\\') {
          ch = s.charAt(++pos[0]);
          if (ch == 'u') {
            ch = (char) Integer.parseInt(s.substring(pos[0] + 1, pos[0] + 5), 16);
            pos[0] += 4;
          } else {
            int k = "bfnrt".indexOf(ch);
            if (k >= 0)
              ch = "\b\f\n\r\t".charAt(k);
          }
        }
        sb.append(ch);
      }
      pos[0]++;
      return sb.toString();
    }
    int start = pos[0];
    while (pos[0] < s.length() && ",]} \t\r\n".indexOf(s.charAt(pos[0])) < 0)
      pos[0]++;
    return s.substring(start, pos[0]);
  }

  private static void skip(String s, int[] pos) {
    while (pos[0] < s.length() && Character.isWhitespace(s.charAt(pos[0])))
      pos[0]++;
  }
}
