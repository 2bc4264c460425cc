package DrabeTor;

import java.security.MessageDigest;

/**
 * SHA-2 digest of digestBits over the JDK's "SHA-" algorithm of that size.
 */
public class DigestBase implements Cloneable {
  protected int digestBits;
  protected int bufferLength;
  private MessageDigest digest;

  protected void init() throws UnsupportedAlgorithmException {
    try {
      digest = MessageDigest.getInstance("SHA-" + digestBits);
    } catch (java.security.NoSuchAlgorithmException e) {
      throw new UnsupportedAlgorithmException(e);
    }
  }

  protected void copyTo(DigestBase other) throws CloneNotSupportedException {
    other.digest = (MessageDigest)digest.clone();
  }

  public void update(byte[] data, int offset, int length) {
    digest.update(data, offset, length);
  }

  public byte[] doFinal() {
    return digest.digest();
  }
}
