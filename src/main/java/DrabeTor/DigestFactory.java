package DrabeTor;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Makes JDK digests by name.
 */
class DigestFactory {
  static MessageDigest create(String name) throws CryptoException {
    try {
      return MessageDigest.getInstance(name);
    } catch (NoSuchAlgorithmException e) {
      throw new CryptoException(e);
    }
  }
}
