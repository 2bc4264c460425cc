package DrabeTor;

/**
 * Unchecked error with the HTTP status it answers to.
 */
public class HttpStatusException extends RuntimeException {
  private int status;

  public HttpStatusException(int status, String message) {
    super(message);
    this.status = status;
  }

  public int getStatus() {
    return status;
  }
}
