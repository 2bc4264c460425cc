package DrabeTor;

/**
 * Formats errors for exception and log messages.
 */
public class ExceptionFormatter {

  /**
   * The message of the error; an error without one is named by its class.
   */
  public static String format(Throwable error) {
    return StringUtil.errorMessage(error);
  }
}
