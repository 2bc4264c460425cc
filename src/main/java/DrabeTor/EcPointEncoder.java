package DrabeTor;

class EcPointEncoder {
  /** Uncompressed point of the curve with that field size, coordinates brought to its length. */
  static byte[] encode(byte[] x, byte[] y, int fieldSize) {
    EncodedKeyData data = new EncodedKeyData();
    data.fieldSize = fieldSize;
    data.encodedX = x;
    data.encodedY = y;
    return data.encode(false);
  }
}
