package DrabeTor;

/**
 * Unchecked exception carrying a numeric error code.
 */
public class WrappedException extends RuntimeException {
  private final int code;

  public WrappedException(int code, String message) {
    super(message);
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
