package DrabeTor;

/**
 * Unchecked error carrying a numeric code with its message.
 */
public class WrappedException extends RuntimeException {
  private int code;

  public WrappedException(int code, String message) {
    super(message);
    this.code = code;
  }

  public WrappedException(String message) {
    this(0, message);
  }

  public WrappedException(Throwable cause) {
    super(cause.getMessage(), cause);
  }

  public WrappedException(Throwable cause, int code, String message) {
    super(message, cause);
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
