package DrabeTor;

/**
 * A date text or pattern that cannot be read.
 */
public class DateFormatException extends ConversionException {
  public DateFormatException(String message) {
    super("DateValue", message);
  }
}
