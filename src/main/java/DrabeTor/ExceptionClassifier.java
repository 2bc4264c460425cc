package DrabeTor;

/**
 * Turns errors into the text shown to JDBC callers. It is unchecked, as HeaderParameter and
 * OutputSink name it in their throws clauses.
 */
public class ExceptionClassifier extends RuntimeException {
  public ExceptionClassifier(int code, String message) {
    super(message);
  }

  /**
   * The error's message, with the cause's message when the error only wraps it.
   */
  public static String describe(Exception e) {
    String message = StringUtil.errorMessage(e);
    Throwable cause = e.getCause();
    if (cause != null && cause != e && cause.getMessage() != null && !message.contains(cause.getMessage())) {
      message = message + ": " + cause.getMessage();
    }
    return message;
  }
}
