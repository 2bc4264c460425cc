package DrabeTor;

import java.nio.charset.StandardCharsets;

/**
 * Byte conversions for protocol text.
 */
public class ByteUtil {
  public static byte[] toBytes(String s) {
    return s.getBytes(StandardCharsets.UTF_8);
  }

  /** SHA-1 of the bytes. */
  public static byte[] hash(byte[] data) {
    Sha1Digest digest = new Sha1Digest();
    digest.update(data, 0, data.length);
    return digest.doFinal();
  }
}
