package DrabeTor;

/**
 * Reads OpenPGP multiprecision integers: a two-octet bit count, then the value.
 */
class MpiReader {
  private byte[] data;
  private int length;
  private int pos;

  public void load(byte[] data, int length) {
    this.data = data;
    this.length = length;
    this.pos = 0;
  }

  public void readMpi(Tally out) {
    readMpi(out, true);
  }

  /**
   * The value's octets follow from the bit count; with checked, a value whose first octet does
   * not hold the top bit is refused (encrypted values are read unchecked).
   */
  public void readMpi(Tally out, boolean checked) {
    if (pos + 2 > length)
      throw new WrappedException(122, "Multiprecision integer beyond the data.");
    int bits = (data[pos] & 0xff) << 8 | (data[pos + 1] & 0xff);
    int n = (bits + 7) / 8;
    pos += 2;
    if (pos + n > length)
      throw new WrappedException(122, "Multiprecision integer beyond the data.");
    if (checked && n > 0 && (data[pos] & 0xff) >>> ((bits - 1) % 8) != 1)
      throw new WrappedException(122, "Malformed multiprecision integer.");
    out.set(ByteCodec.copyRange(data, pos, n));
    pos += n;
  }
}
