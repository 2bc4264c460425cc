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
  public static int parseInt(String value, int defaultValue) throws ExecutionException {
    if (value == null || value.trim().length() == 0) {
      return defaultValue;
    }
    try {
      return Integer.parseInt(value.trim());
    } catch (NumberFormatException e) {
      throw new ExecutionException("StringUtil", "Invalid integer value: " + value);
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
}
