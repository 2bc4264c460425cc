package DrabeTor;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * base64url without padding, as JOSE writes binary values.
 */
class JoseEncoding {
  static void encode(byte[] data, int offset, int length, Tally out) {
    out.set(Base64.getUrlEncoder().withoutPadding().encodeToString(java.util.Arrays.copyOfRange(data, offset, offset + length)));
  }

  static void encode(String text, Tally out) {
    byte[] b = text.getBytes(StandardCharsets.UTF_8);
    encode(b, 0, b.length, out);
  }

  static void decode(String encoded, Tally out) {
    out.set(Base64.getUrlDecoder().decode(encoded.trim()));
  }

  /** Decodes to the UTF-8 text the value was made from. */
  static void decodeText(String encoded, Tally out) {
    decode(encoded, out);
  }
}
