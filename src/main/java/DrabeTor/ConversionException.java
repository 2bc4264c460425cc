package DrabeTor;

/**
 * A value or an argument that cannot be converted or used, with the code of the part that raised it.
 */
public class ConversionException extends Exception {
  private String code;

  public ConversionException(String code, String message) {
    super(message);
    this.code = code;
  }

  public ConversionException(String code, String message, Throwable cause) {
    super(message, cause);
    this.code = code;
  }

  public String getCode() {
    return code;
  }
}
