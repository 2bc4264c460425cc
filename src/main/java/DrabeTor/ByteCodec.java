package DrabeTor;

/**
 * Byte array helpers.
 */
class ByteCodec {
  static byte[] copyRange(byte[] b, int offset, int length) {
    byte[] r = new byte[length];
    System.arraycopy(b, offset, r, 0, length);
    return r;
  }

  static byte[] dropLeadingByte(byte[] b) {
    return copyRange(b, 1, b.length - 1);
  }
}
