package DrabeTor;

import java.security.SecureRandom;

/**
 * Random bytes for keys and IVs.
 */
public class SecureRandomUtil {
  private static final SecureRandom random = new SecureRandom();

  public static byte[] randomBytes(int count) {
    byte[] bytes = new byte[count];
    random.nextBytes(bytes);
    return bytes;
  }

  public static int getOutputBits(java.security.MessageDigest digest) {
    return digest.getDigestLength() * 8;
  }
}
