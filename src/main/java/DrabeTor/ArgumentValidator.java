package DrabeTor;

/**
 * Reads the numeric arguments of the text functions.
 */
public class ArgumentValidator {
  /**
   * Puts the number in result[0]; false when the text is not a number.
   */
  public static boolean tryParseDouble(String s, double[] result) {
    try {
      result[0] = Double.parseDouble(s.trim());
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  public static void invalidNumber(String function, String value) throws ConversionException {
    throw ErrorFactory.create(function, "The value [{0}] is not a valid number.", value);
  }

  public static long ceiling(double d) {
    return (long) Math.ceil(d);
  }
}
