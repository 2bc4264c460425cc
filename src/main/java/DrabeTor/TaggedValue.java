package DrabeTor;

/**
 * Explicitly tagged element: the content is one inner element.
 */
class TaggedValue extends BerElement {
  BerElement inner;

  TaggedValue() {
  }

  TaggedValue(int tag) {
    this.tag = tag;
  }

  TaggedValue(BerElement inner) {
    this.inner = inner;
  }

  public int parse(byte[] b, int offset, BerElement inner) {
    this.inner = inner;
    return parse(b, offset);
  }

  @Override
  protected int decode(byte[] b, int offset) {
    if (inner == null)
      return super.decode(b, offset);
    int end = inner.parse(b, offset);
    if (!inner.complete)
      return offset;
    return finishDecode(b, end);
  }

  @Override
  public void encode(DerWriter out) {
    if (inner == null) {
      super.encode(out);
      return;
    }
    DerWriter tmp = new DerWriter();
    inner.encode(tmp);
    tmp.wrap(tag);
    out.write(tmp.toByteArray());
  }
}
