package DrabeTor;

import java.nio.charset.StandardCharsets;

/**
 * Byte conversions for protocol text.
 */
public class ByteUtil {
  public static byte[] toBytes(String s) {
    return s.getBytes(StandardCharsets.UTF_8);
  }
}
