package DrabeTor;

/**
 * DER INTEGER holding an int.
 */
class IntegerField extends BerElement {
  int value;

  IntegerField() {
    tag = 2;
  }

  @Override
  protected int decode(byte[] b, int offset) {
    int end = super.decode(b, offset);
    if (complete) {
      value = (contentLength > 0) ? b[offset] : 0;
      for (int i = offset + 1; i < end; i++)
        value = (value << 8) | readByte(b, i);
    }
    return end;
  }

  @Override
  public void encode(DerWriter out) {
    content = java.math.BigInteger.valueOf(value).toByteArray();
    super.encode(out);
  }
}
