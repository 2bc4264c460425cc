package DrabeTor;

import java.text.MessageFormat;

/**
 * Builds the messages and exceptions the functions raise.
 */
public class ErrorFactory {
  public static ConversionException create(String code, String message, Object... args) {
    return new ConversionException(code, format(message, args));
  }

  /**
   * The message text as shown to the user.
   */
  public static String create(String message) {
    return message;
  }

  public static String format(String message, Object... args) {
    if (args == null || args.length == 0)
      return message;
    return MessageFormat.format(message, args);
  }
}
