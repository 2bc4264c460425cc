package DrabeTor;

import java.math.BigDecimal;

/**
 * Converts the values a function is given to the type it works on. Each method returns the
 * default when the value is null or cannot be converted.
 */
public class Converter {
  public static String asString(Object value, String dflt) {
    return value == null ? dflt : value.toString();
  }

  public static int asInt(Object value, int dflt) {
    return (int) asLong(value, dflt);
  }

  public static byte asByte(Object value, byte dflt) {
    return (byte) asLong(value, dflt);
  }

  public static long asLong(Object value, long dflt) {
    if (value instanceof Number)
      return ((Number) value).longValue();
    if (value instanceof Boolean)
      return ((Boolean) value) ? 1 : 0;
    BigDecimal d = asBigDecimal(value, null);
    return d == null ? dflt : d.longValue();
  }

  public static float asFloat(Object value, float dflt) {
    return (float) asDouble(value, dflt);
  }

  public static double asDouble(Object value, double dflt) {
    if (value instanceof Number)
      return ((Number) value).doubleValue();
    BigDecimal d = asBigDecimal(value, null);
    return d == null ? dflt : d.doubleValue();
  }

  public static BigDecimal asBigDecimal(Object value, BigDecimal dflt) {
    if (value instanceof BigDecimal)
      return (BigDecimal) value;
    if (value instanceof Double || value instanceof Float)
      return BigDecimal.valueOf(((Number) value).doubleValue());
    if (value instanceof Number)
      return BigDecimal.valueOf(((Number) value).longValue());
    if (value instanceof Boolean)
      return ((Boolean) value) ? BigDecimal.ONE : BigDecimal.ZERO;
    try {
      return value == null ? dflt : new BigDecimal(value.toString().trim());
    } catch (NumberFormatException e) {
      return dflt;
    }
  }

  public static boolean asBoolean(Object value, boolean dflt) {
    if (value instanceof Boolean)
      return (Boolean) value;
    if (value instanceof Number)
      return ((Number) value).doubleValue() != 0;
    if (value == null)
      return dflt;
    String s = value.toString().trim();
    if (s.equalsIgnoreCase("true") || s.equals("1"))
      return true;
    if (s.equalsIgnoreCase("false") || s.equals("0"))
      return false;
    return dflt;
  }

  /**
   * Text is parsed as a date, a number is taken as Unix milliseconds (as HarperDB stores
   * __createdtime__), a java.util.Date is wrapped.
   */
  public static DateValue asDateValue(Object value, DateValue dflt) {
    if (value instanceof DateValue)
      return (DateValue) value;
    if (value instanceof java.util.Date)
      return new DateValue((java.util.Date) value);
    if (value instanceof Number)
      return DateValue.fromUnixMillis(((Number) value).longValue(), true);
    try {
      return value == null ? dflt : DateValue.parse(value.toString());
    } catch (ConversionException e) {
      return dflt;
    }
  }
}
