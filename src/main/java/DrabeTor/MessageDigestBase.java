package DrabeTor;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digest over a JDK algorithm; with a key it computes the HMAC of that algorithm instead.
 */
public class MessageDigestBase {
  private MessageDigest digest;
  private Mac mac;

  protected MessageDigestBase(String algorithm, byte[] key) throws UnsupportedAlgorithmException {
    try {
      if (key == null) {
        digest = MessageDigest.getInstance(algorithm);
      } else {
        mac = Mac.getInstance("Hmac" + algorithm);
        mac.init(new SecretKeySpec(key, mac.getAlgorithm()));
      }
    } catch (GeneralSecurityException e) {
      throw new UnsupportedAlgorithmException(e);
    }
  }

  public void update(byte[] data, int offset, int length) {
    if (mac != null) mac.update(data, offset, length);
    else digest.update(data, offset, length);
  }

  public byte[] doFinal() {
    return (mac != null) ? mac.doFinal() : digest.digest();
  }
}
