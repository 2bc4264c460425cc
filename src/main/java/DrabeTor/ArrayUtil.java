package DrabeTor;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Conversions between text and byte arrays.
 */
public class ArrayUtil {
  /** The UTF-8 bytes of the text. */
  public static byte[] encode(String s) {
    return s.getBytes(StandardCharsets.UTF_8);
  }

  /** The text of UTF-8 bytes. */
  public static String encode(byte[] data) {
    return new String(data, StandardCharsets.UTF_8);
  }

  /** One byte per character (ISO-8859-1), as raw header text is read. */
  public static byte[] toByteArray(String s) {
    return s.getBytes(StandardCharsets.ISO_8859_1);
  }

  /**
   * Hashes data with SHA-256 and returns the first length hex digits of the digest, as bytes;
   * longer results hash the digest again.
   */
  public static byte[] transform(int length, byte[] data) {
    StringBuilder hex = new StringBuilder();
    try {
      MessageDigest md = MessageDigest.getInstance("SHA-256");
      while (hex.length() < length) {
        data = md.digest(data);
        for (byte b : data)
          hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
      }
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
    return encode(hex.substring(0, Math.max(length, 0)));
  }
}
