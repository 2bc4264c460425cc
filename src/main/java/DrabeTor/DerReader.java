package DrabeTor;

/**
 * Reads DER elements in order. readHeader reads a tag and length and stops at the content, which
 * skipValue steps over; readValue reads the next element whole and returns its content, or its
 * whole encoding when it is constructed; readBytes always returns the content; getTag gives the
 * tag of the last element read, peekTagVal that of the next.
 */
class DerReader {
  private byte[] data;
  private int pos;
  private int tag;
  private int length;

  DerReader(byte[] data) {
    this.data = data;
  }

  public int getTag() {
    return tag;
  }

  public void readHeader() {
    if (pos + 2 > data.length)
      throw new WrappedException(222, "End of DER data.");
    tag = data[pos++] & 0xff;
    length = data[pos++] & 0xff;
    if (length > 0x80) {
      int n = length & 0x7f;
      length = 0;
      for (int i = 0; i < n; i++)
        length = (length << 8) | (data[pos++] & 0xff);
    }
    if (length < 0 || pos + length > data.length)
      throw new WrappedException(222, "DER length beyond the data.");
  }

  public byte[] readValue() {
    int start = pos;
    readHeader();
    if ((tag & 0x20) == 0)
      start = pos;
    byte[] value = new byte[pos + length - start];
    System.arraycopy(data, start, value, 0, value.length);
    pos += length;
    return value;
  }

  /** Skips the content of the header just read. */
  public void skipValue() {
    pos += length;
  }

  /** Steps over the next element. */
  public void skip() {
    readHeader();
    skipValue();
  }

  public byte[] readBytes() {
    readHeader();
    byte[] value = java.util.Arrays.copyOfRange(data, pos, pos + length);
    pos += length;
    return value;
  }

  /** The next element as text: an OBJECT IDENTIFIER in dotted form, other content as UTF-8. */
  public String readString() {
    int start = pos;
    byte[] value = readBytes();
    if (tag != 6)
      return new String(value, java.nio.charset.StandardCharsets.UTF_8);
    ObjectIdentifier id = new ObjectIdentifier();
    id.parse(data, start);
    return id.oid;
  }

  /** The tag of the next element, or -1 at the end of the data. */
  public int peekTagVal() {
    return pos < data.length ? data[pos] & 0xff : -1;
  }
}
