package DrabeTor;

/**
 * A value of the wrong kind given to a function.
 */
public class InvalidValueException extends ConversionException {
  public InvalidValueException(String message) {
    super("InvalidValue", message);
  }
}
