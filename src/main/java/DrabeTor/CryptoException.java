package DrabeTor;

/**
 * Unchecked error raised by the cipher and digest classes.
 */
public class CryptoException extends WrappedException {
  public CryptoException(String message) {
    super(message);
  }

  public CryptoException(Throwable cause) {
    super(cause);
  }
}
