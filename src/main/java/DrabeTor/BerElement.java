package DrabeTor;

/**
 * A BER/DER element: tag, length and content. parse reads the header and hands the content to
 * decode; subclasses with components override decode and encode. A tag of 0 accepts any tag.
 */
class BerElement {
  int tag;
  boolean complete;
  int headerLength;
  int contentLength;
  boolean indefiniteLength;
  byte[] content;

  public void setTag(int tag) {
    this.tag = tag;
  }

  public void setComplete(boolean complete) {
    this.complete = complete;
  }

  protected int readByte(byte[] b, int offset) {
    return b[offset] & 0xff;
  }

  /** Returns the tag at offset, or -1 at the end of the data. */
  public int peekTag(byte[] b, int offset) {
    return offset < b.length ? readByte(b, offset) : -1;
  }

  /**
   * Parses the element at offset and returns the offset after it; when the data ends first the
   * element stays incomplete and offset is returned.
   */
  public int parse(byte[] b, int offset) {
    complete = false;
    if (offset + 2 > b.length)
      return offset;
    int t = readByte(b, offset);
    if (tag != 0 && t != tag)
      throw new WrappedException(222, "Unexpected tag " + t + " where " + tag + " was expected.");
    tag = t;
    int pos = offset + 1;
    int len = readByte(b, pos++);
    indefiniteLength = (len == 0x80);
    if (indefiniteLength) {
      len = 0;
    } else if (len > 0x80) {
      int n = len & 0x7f;
      if (pos + n > b.length)
        return offset;
      len = 0;
      for (int i = 0; i < n; i++)
        len = (len << 8) | readByte(b, pos++);
    }
    headerLength = pos - offset;
    contentLength = len;
    complete = (len == 0 && !indefiniteLength);
    int end = decode(b, pos);
    if (!complete)
      return offset;
    content = new byte[end - pos];
    System.arraycopy(b, pos, content, 0, content.length);
    return end;
  }

  /** Reads the content; this base keeps it as raw bytes. */
  protected int decode(byte[] b, int offset) {
    if (indefiniteLength)
      throw new WrappedException(222, "Indefinite length is not supported for primitive elements.");
    if (offset + contentLength > b.length)
      return offset;
    complete = true;
    return offset + contentLength;
  }

  /** Ends the content of a constructed element: skips the end-of-contents octets if needed. */
  protected int finishDecode(byte[] b, int offset) {
    if (indefiniteLength) {
      if (offset + 1 >= b.length || readByte(b, offset) != 0 || readByte(b, offset + 1) != 0)
        return offset;
      offset += 2;
    }
    complete = true;
    return offset;
  }

  /** Called once the element is parsed. */
  public void finish() {
    complete = true;
  }

  /** Parses a whole encoding of this element. */
  public void load(byte[] data) {
    parse(data, 0);
    if (!complete)
      throw new WrappedException(222, "Incomplete encoding.");
    finish();
  }

  public void encode(DerWriter out) throws WrappedException {
    DerWriter tmp = new DerWriter();
    tmp.write(content != null ? content : new byte[0]);
    tmp.wrap(tag);
    out.write(tmp.toByteArray());
  }
}
