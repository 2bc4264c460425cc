package DrabeTor;

/**
 * The JDK offers no implementation of the requested algorithm.
 */
public class NoSuchAlgorithmException2 extends CryptoException {
  public NoSuchAlgorithmException2(Throwable cause) {
    super(cause);
  }
}
