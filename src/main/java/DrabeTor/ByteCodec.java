package DrabeTor;

import java.nio.charset.StandardCharsets;

/**
 * Byte array helpers; text maps one byte to one character (ISO-8859-1).
 */
class ByteCodec {
  static byte[] toBytes(String s) {
    return s.getBytes(StandardCharsets.ISO_8859_1);
  }

  static String toText(byte[] b) {
    return new String(b, StandardCharsets.ISO_8859_1);
  }

  /** Base64 of the bytes, as text bytes. */
  static byte[] encode(byte[] b) throws WrappedException {
    return toBytes(java.util.Base64.getEncoder().encodeToString(b));
  }

  static byte[] copyRange(byte[] b, int offset, int length) {
    byte[] r = new byte[length];
    System.arraycopy(b, offset, r, 0, length);
    return r;
  }

  static byte[] dropLeadingByte(byte[] b) {
    return copyRange(b, 1, b.length - 1);
  }
}
