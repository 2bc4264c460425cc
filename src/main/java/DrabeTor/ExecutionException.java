package DrabeTor;

/**
 * A failure while a script or formatter runs, with the code of the part that raised it.
 */
public class ExecutionException extends Exception {
  private String code;

  public ExecutionException(String code, String message) {
    super(message);
    this.code = code;
  }

  public String getCode() {
    return code;
  }
}
