package DrabeTor;

/**
 * Growable byte array.
 */
class ByteArrayBuffer implements Buffer {
  private byte[] data = new byte[64];
  private int count;

  public void appendRange(byte[] b, int offset, int length) {
    if (count + length > data.length) {
      byte[] grown = new byte[Math.max(data.length * 2, count + length)];
      System.arraycopy(data, 0, grown, 0, count);
      data = grown;
    }
    System.arraycopy(b, offset, data, count, length);
    count += length;
  }

  public void append(byte[] b) {
    appendRange(b, 0, b.length);
  }

  public void appendByte(byte b) {
    appendRange(new byte[] { b }, 0, 1);
  }

  public void set(byte[] b, int offset, int length) {
    count = 0;
    appendRange(b, offset, length);
  }

  public void set(byte[] b) {
    set(b, 0, b.length);
  }

  public void setFirst(byte[] b, int length) {
    set(b, 0, length);
  }

  /** Bytes from start up to end. */
  public byte[] copyRange(int start, int end) {
    return ByteCodec.copyRange(data, start, end - start);
  }

  public byte[] copyFirst(int length) {
    return copyRange(0, length);
  }

  public byte[] toByteArray() {
    return copyRange(0, count);
  }

  public void clear() {
    count = 0;
  }

  public int length() {
    return count;
  }
}
