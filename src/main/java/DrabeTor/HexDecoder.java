package DrabeTor;

/**
 * Reads hex-encoded bytes.
 */
public class HexDecoder {
  /** The byte written as two hex digits at data[pos] and data[pos + 1]. */
  public static int decodeByte(byte[] data, int pos) {
    return Character.digit(data[pos], 16) << 4 | Character.digit(data[pos + 1], 16);
  }
}
