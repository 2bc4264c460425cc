package DrabeTor;

/**
 * The JDK offers no implementation of the requested algorithm.
 */
public class UnsupportedAlgorithmException extends CryptoException {
  public UnsupportedAlgorithmException(Throwable cause) {
    super(cause);
  }
}
