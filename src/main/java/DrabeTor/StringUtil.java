package DrabeTor;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers shared by the engine.
 */
public class StringUtil {
  public static final String LINE_SEPARATOR = ConfigurableProvider.LINE_SEPARATOR;

  public static boolean isNullOrEmpty(String s) {
    return s == null || s.length() == 0;
  }

  public static boolean equalsIgnoreCase(String a, String b) {
    return a == null ? b == null : a.equalsIgnoreCase(b);
  }

  /**
   * Splits at each separator; with trim each piece is trimmed.
   */
  public static String[] split(String s, boolean trim, char separator) {
    ArrayList<String> parts = new ArrayList<String>();
    int start = 0;
    for (int i = 0; i <= s.length(); i++) {
      if (i == s.length() || s.charAt(i) == separator) {
        String part = s.substring(start, i);
        parts.add(trim ? part.trim() : part);
        start = i + 1;
      }
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * True for a run of digits, with at most one decimal point when allowDecimal is set.
   */
  public static boolean isNumeric(String s, boolean allowDecimal) {
    if (isNullOrEmpty(s))
      return false;
    boolean point = false, digit = false;
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '.' && allowDecimal && !point)
        point = true;
      else if (c >= '0' && c <= '9')
        digit = true;
      else
        return false;
    }
    return digit;
  }

  public static boolean isInteger(String s) {
    if (s != null && s.length() > 1 && (s.charAt(0) == '-' || s.charAt(0) == '+'))
      s = s.substring(1);
    return isNumeric(s, false);
  }

  public static double toDouble(String s, double dflt) {
    try {
      return s == null ? dflt : Double.parseDouble(s.trim());
    } catch (NumberFormatException e) {
      return dflt;
    }
  }

  public static int toInt(String s) throws ConversionException {
    try {
      return Integer.parseInt(s == null ? null : s.trim());
    } catch (NumberFormatException e) {
      throw new ConversionException("StringUtil", "The value [" + s + "] is not an integer.", e);
    }
  }

  public static int toInt(String s, int dflt) {
    try {
      return toInt(s);
    } catch (ConversionException e) {
      return dflt;
    }
  }

  public static long toLong(String s, long dflt) {
    try {
      return s == null ? dflt : Long.parseLong(s.trim());
    } catch (NumberFormatException e) {
      return dflt;
    }
  }

  public static String valueOf(long n) {
    return String.valueOf(n);
  }

  /**
   * A number as text, without a fraction when it is whole: 5.0 gives "5".
   */
  public static String toText(double d) {
    if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15)
      return String.valueOf((long) d);
    return String.valueOf(d);
  }

  public static BigDecimal parseDecimal(String s, BigDecimal dflt) {
    try {
      return s == null ? dflt : new BigDecimal(s.trim());
    } catch (NumberFormatException e) {
      return dflt;
    }
  }

  public static String formatDecimal(BigDecimal d) {
    return d.stripTrailingZeros().toPlainString();
  }

  public static String base64Encode(String s) {
    return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * The name a formatter is known by: its class name.
   */
  public static String getClassName(Object o) {
    return o.getClass().getSimpleName();
  }

  public static String stackTraceText(Exception e) {
    StringWriter w = new StringWriter();
    e.printStackTrace(new PrintWriter(w));
    return w.toString();
  }

  /**
   * Reads a date from text, with the given pattern(s) when there are any; empty text gives dflt.
   */
  public static DateValue resolveDate(String s, DateValue dflt, String pattern) throws ConversionException {
    if (isNullOrEmpty(s))
      return dflt;
    return isNullOrEmpty(pattern) ? DateValue.parse(s) : DateValue.parseWithPattern(s, pattern);
  }

  public static boolean isEmpty(String value) {
    return value == null || value.length() == 0;
  }

  public static String defaultIfNull(String value, String defaultValue) {
    return value == null ? defaultValue : value;
  }

  public static String encode(byte[] data) {
    return Base64.getEncoder().encodeToString(data);
  }

  /**
   * Property and client-info keys are matched without regard to case.
   */
  public static String normalizeKey(String key) {
    return key == null ? null : key.trim().toLowerCase();
  }

  /**
   * The message of the error, or its class name when it has none.
   */
  public static String errorMessage(Throwable e) {
    return isEmpty(e.getMessage()) ? e.getClass().getName() : e.getMessage();
  }

  public static boolean parseBoolean(String value, boolean defaultValue) {
    if (isEmpty(value)) {
      return defaultValue;
    }
    return "true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim()) || "yes".equalsIgnoreCase(value.trim());
  }

  /**
   * An empty value gives the default; text that is no number is an error.
   */
  public static int parseInt(String value, int defaultValue) throws ConversionException {
    if (value == null || value.trim().length() == 0) {
      return defaultValue;
    }
    try {
      return Integer.parseInt(value.trim());
    } catch (NumberFormatException e) {
      throw new ConversionException("StringUtil", "Invalid integer value: " + value);
    }
  }

  /**
   * Matches url against a pattern of ${name} placeholders and literal text and returns the matched
   * parts as name=value; pairs. A url that does not match is returned unchanged.
   */
  public static String applyUrlPattern(String url, String pattern) {
    if (url == null || pattern == null) {
      return url;
    }
    Matcher placeholder = Pattern.compile("\\$\\{([^}]+)\\}").matcher(pattern);
    StringBuilder regex = new StringBuilder();
    List<String> names = new ArrayList<String>();
    int last = 0;
    while (placeholder.find()) {
      regex.append(Pattern.quote(pattern.substring(last, placeholder.start()))).append("(.*?)");
      names.add(placeholder.group(1));
      last = placeholder.end();
    }
    regex.append(Pattern.quote(pattern.substring(last)));
    Matcher m = Pattern.compile(regex.toString()).matcher(url);
    if (!m.matches()) {
      return url;
    }
    StringBuilder result = new StringBuilder();
    for (int i = 0; i < names.size(); i++) {
      result.append(names.get(i)).append('=').append(m.group(i + 1)).append(';');
    }
    return result.toString();
  }

  public static boolean isNumeric(String s) {
    if (isEmpty(s))
      return false;
    try {
      new BigDecimal(s.trim());
      return true;
    } catch (NumberFormatException e) {
      return false;
    }
  }

  /**
   * Reads a date or date-time value in any of DateValue's patterns; text that is no date is an error.
   */
  public static DateValue parseDate(String s, DateValue dflt) throws QueryException {
    if (isEmpty(s))
      return dflt;
    try {
      return DateValue.parse(s);
    } catch (Exception e) {
      throw new QueryException(ErrorFactory.format("The value [{0}] is not a date.", s));
    }
  }

  public static boolean contains(String s, String part, boolean ignoreCase) {
    if (s == null || part == null)
      return false;
    return ignoreCase ? s.toLowerCase().contains(part.toLowerCase()) : s.contains(part);
  }

  /**
   * Names match without regard to case; null matches only null.
   */
  public static boolean matches(String a, String b) {
    return equalsIgnoreCase(a, b);
  }

  /** The position of the text in the list, ignoring case, or -1. */
  public static int indexOf(String[] list, String s) {
    for (int i = 0; i < list.length; i++) {
      if (list[i].equalsIgnoreCase(s)) {
        return i;
      }
    }
    return -1;
  }

  public static String getMessage(Exception e) {
    return errorMessage(e);
  }

  public static String valueOrDefault(String value, String dflt) {
    return isEmpty(value) ? dflt : value;
  }

  public static String[] split(String s, String separator) {
    ArrayList<String> parts = new ArrayList<String>();
    int start = 0;
    int i;
    while ((i = s.indexOf(separator, start)) >= 0) {
      parts.add(s.substring(start, i));
      start = i + separator.length();
    }
    parts.add(s.substring(start));
    return parts.toArray(new String[parts.size()]);
  }

  public static String replace(String s, String from, String to) {
    return s == null ? null : s.replace(from, to);
  }

  public static byte[] getBytes(String s, String charset) throws ConversionException {
    try {
      return s.getBytes(charset);
    } catch (java.io.UnsupportedEncodingException e) {
      throw new ConversionException("StringUtil", e.getMessage(), e);
    }
  }

  /** Bytes as ISO-8859-1 text, one character per byte. */
  public static String bytesToString(byte[] b) {
    return new String(b, StandardCharsets.ISO_8859_1);
  }

  public static byte[] decodeBase64(String s) throws ConversionException {
    try {
      return Base64.getMimeDecoder().decode(s);
    } catch (IllegalArgumentException e) {
      throw new ConversionException("StringUtil", "Invalid BASE64 value.", e);
    }
  }

  /** Hexadecimal digit pairs (as ASCII bytes) to the bytes they spell. */
  public static byte[] decodeHex(byte[] hex) throws ConversionException {
    if (hex.length % 2 != 0)
      throw new ConversionException("StringUtil", "Invalid HEX value.");
    byte[] out = new byte[hex.length / 2];
    for (int i = 0; i < out.length; i++) {
      int hi = Character.digit(hex[2 * i], 16), lo = Character.digit(hex[2 * i + 1], 16);
      if (hi < 0 || lo < 0)
        throw new ConversionException("StringUtil", "Invalid HEX value.");
      out[i] = (byte) (hi * 16 + lo);
    }
    return out;
  }

  private static Number parseNumber(String value, java.util.Locale locale) throws ConversionException {
    java.text.ParsePosition pos = new java.text.ParsePosition(0);
    String v = value.trim();
    Number n = java.text.NumberFormat.getInstance(locale).parse(v, pos);
    if (n == null || pos.getIndex() != v.length())
      throw new ConversionException("StringUtil", ErrorFactory.format("The value [{0}] is not a number.", value));
    return n;
  }

  public static int parseInt(String value, int dflt, java.util.Locale locale) throws ConversionException {
    return isEmpty(value) ? dflt : parseNumber(value, locale).intValue();
  }

  public static long parseLong(String value, long dflt, java.util.Locale locale) throws ConversionException {
    return isEmpty(value) ? dflt : parseNumber(value, locale).longValue();
  }

  public static short parseShort(String value, short dflt, java.util.Locale locale) throws ConversionException {
    return isEmpty(value) ? dflt : parseNumber(value, locale).shortValue();
  }

  public static byte parseByte(String value, byte dflt, java.util.Locale locale) throws ConversionException {
    return isEmpty(value) ? dflt : parseNumber(value, locale).byteValue();
  }

  public static double parseDouble(String value, double dflt, java.util.Locale locale) throws ConversionException {
    return isEmpty(value) ? dflt : parseNumber(value, locale).doubleValue();
  }

  public static float parseFloat(String value, float dflt, java.util.Locale locale) throws ConversionException {
    return isEmpty(value) ? dflt : parseNumber(value, locale).floatValue();
  }

  public static double parseDouble(String value, double dflt) throws ConversionException {
    try {
      return isEmpty(value) ? dflt : Double.parseDouble(value.trim());
    } catch (NumberFormatException e) {
      throw new ConversionException("StringUtil", ErrorFactory.format("The value [{0}] is not a number.", value), e);
    }
  }

  public static float parseFloat(String value, float dflt) throws ConversionException {
    return (float) parseDouble(value, dflt);
  }

  public static String orDefault(String value, String dflt) {
    return value == null ? dflt : value;
  }

  public static boolean isBlank(String value) {
    return value == null || value.trim().length() == 0;
  }

  /** Null-safe equality; case matters. */
  public static boolean areEqual(String a, String b) {
    return a == null ? b == null : a.equals(b);
  }

  /**
   * A SQL LIKE pattern as a LikeMatcher pattern: % becomes *, _ becomes ?, and \ keeps the next
   * character literal.
   */
  public static String toLikePattern(String pattern) {
    if (pattern == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < pattern.length(); i++) {
      char c = pattern.charAt(i);
      if (c == '\\' && i + 1 < pattern.length()) {
        sb.append('\\').append(pattern.charAt(++i));
      } else if (c == '%') {
        sb.append('*');
      } else if (c == '_') {
        sb.append('?');
      } else if (c == '*' || c == '?' || c == '\\') {
        sb.append('\\').append(c);
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Whether the LIKE pattern holds an unescaped % or _. The builder, when given, is emptied and
   * receives the pattern with its escapes removed: the plain name when there is no wildcard.
   */
  public static boolean hasWildcards(String pattern, StringBuilder name) {
    if (name != null) {
      name.setLength(0);
    }
    if (pattern == null) {
      return false;
    }
    for (int i = 0; i < pattern.length(); i++) {
      char c = pattern.charAt(i);
      if (c == '\\' && i + 1 < pattern.length()) {
        c = pattern.charAt(++i);
      } else if (c == '%' || c == '_') {
        return true;
      }
      if (name != null) {
        name.append(c);
      }
    }
    return false;
  }

  /**
   * Escapes each escape character that does not already escape one of the special characters,
   * so that it reads as itself.
   */
  public static String escape(String s, char[] specials, char escape) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == escape) {
        boolean special = false;
        if (i + 1 < s.length()) {
          for (char x : specials) {
            special |= x == s.charAt(i + 1);
          }
        }
        sb.append(escape).append(special ? s.charAt(++i) : escape);
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * The text trimmed, with each run of white space made one blank.
   */
  public static String normalize(String s) {
    return s == null ? null : s.trim().replaceAll("\\s+", " ");
  }

  public static boolean endsWith(String s, String suffix, boolean ignoreCase) {
    if (s == null || suffix == null || s.length() < suffix.length()) {
      return false;
    }
    return s.regionMatches(ignoreCase, s.length() - suffix.length(), suffix, 0, suffix.length());
  }

  /**
   * Replaces the XML character references of the text (&amp;lt; &amp;#65; ...) with their characters.
   */
  public static String decodeValue(String s) {
    if (s == null || s.indexOf('&') == -1) {
      return s;
    }
    StringBuilder b = new StringBuilder();
    int i = 0;
    while (i < s.length()) {
      int semi = s.indexOf(';', i);
      if (s.charAt(i) == '&' && semi != -1) {
        String ref = s.substring(i + 1, semi);
        String c = ref.equals("lt") ? "<" : ref.equals("gt") ? ">" : ref.equals("amp") ? "&" : ref.equals("quot") ? "\"" : ref.equals("apos") ? "'" : null;
        if (c == null && ref.startsWith("#x")) {
          c = codePointText(ref.substring(2), 16);
        } else if (c == null && ref.startsWith("#")) {
          c = codePointText(ref.substring(1), 10);
        }
        if (c != null) {
          b.append(c);
          i = semi + 1;
          continue;
        }
      }
      b.append(s.charAt(i++));
    }
    return b.toString();
  }

  /** The character of the numeric reference, or null when the digits spell no code point. */
  private static String codePointText(String digits, int radix) {
    try {
      return new String(Character.toChars(Integer.parseInt(digits, radix)));
    } catch (IllegalArgumentException e) {
      return null;
    }
  }

  /** The text in lower case (locale independent); null stays null. */
  public static String toLowerCase(String s) {
    return s == null ? null : s.toLowerCase(java.util.Locale.ROOT);
  }

  /** The first of the values that is not null. */
  public static String firstNonNull(String a, String b) {
    return a != null ? a : b;
  }

  /** Whether s starts with the prefix; false for null. */
  public static boolean startsWith(String prefix, String s) {
    return s != null && prefix != null && s.startsWith(prefix);
  }

  /** Whether the text matches one of the wildcard patterns ("*" any text, "?" one character), case ignored. */
  public static boolean matchesAny(String s, String[] patterns) {
    if (s == null || patterns == null) {
      return false;
    }
    for (String p : patterns) {
      if (p != null && LikeMatcher.matches(s.toLowerCase(), p.toLowerCase())) {
        return true;
      }
    }
    return false;
  }

  /** Splits at each separator not escaped with a backslash; the escapes are removed and the pieces trimmed. */
  public static String[] splitWithEscapes(String s, char separator) {
    ArrayList<String> parts = new ArrayList<String>();
    StringBuilder piece = new StringBuilder();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '\\' && i + 1 < s.length()) {
        piece.append(s.charAt(++i));
      } else if (c == separator) {
        parts.add(piece.toString().trim());
        piece.setLength(0);
      } else {
        piece.append(c);
      }
    }
    parts.add(piece.toString().trim());
    return parts.toArray(new String[parts.size()]);
  }

  /** 1 for a relation to one item ("one", "1", "onetoone", "manytoone", "single"), 0 for one to many. */
  public static int parseRelationKind(String kind) {
    String k = kind == null ? "" : kind.trim().toLowerCase();
    return k.equals("one") || k.equals("1") || k.equals("onetoone") || k.equals("manytoone") || k.equals("single") ? 1 : 0;
  }

  /** The name URL-encoded, spaces as %20. */
  public static String encodeName(String name) {
    if (name == null) {
      return "";
    }
    try {
      return java.net.URLEncoder.encode(name, "UTF-8").replace("+", "%20");
    } catch (java.io.UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Splits a query string (a=1&b=2) into its decoded names and values. */
  public static void splitQuery(String query, java.util.Vector<String> names, java.util.Vector<String> values) {
    if (isEmpty(query)) {
      return;
    }
    for (String pair : query.split("&")) {
      if (pair.length() == 0) {
        continue;
      }
      int eq = pair.indexOf('=');
      names.add(Utf8Codec.decodeValue(Utf8Codec.URL, eq == -1 ? pair : pair.substring(0, eq)));
      values.add(eq == -1 ? "" : Utf8Codec.decodeValue(Utf8Codec.URL, pair.substring(eq + 1)));
    }
  }

  /** The digest of the bytes by the named MessageDigest algorithm, as lower-case hex. */
  public static String hexDigest(byte[] data, String algorithm) throws java.security.NoSuchAlgorithmException {
    StringBuilder hex = new StringBuilder();
    for (byte b : java.security.MessageDigest.getInstance(algorithm).digest(data)) {
      hex.append(String.format("%02x", b));
    }
    return hex.toString();
  }
}
