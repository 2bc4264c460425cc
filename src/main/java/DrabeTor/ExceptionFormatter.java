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

  /**
   * The message of the error, followed by the messages of its causes that say something more.
   */
  public static String describe(Throwable error) {
    StringBuilder sb = new StringBuilder(format(error));
    for (Throwable c = error.getCause(); c != null && c != c.getCause(); c = c.getCause()) {
      String m = format(c);
      if (sb.indexOf(m) < 0)
        sb.append(" (").append(m).append(')');
    }
    return sb.toString();
  }
}
