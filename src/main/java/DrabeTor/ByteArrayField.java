package DrabeTor;

class ByteArrayField extends BerElement {
  byte[] data = null;

  BerElement delegate = new BerElement();

  @Override
  public void encode(DerWriter writer) throws WrappedException {
    // Bytes captured by parse are written back as they are, in place of the delegate.
    if (data != null) {
      writer.write(data);
    } else {
      delegate.encode(writer);
    }
  }

  @Override
  public int parse(byte b[], int pos) throws WrappedException {
    if (complete) {
      return pos;
    } else {
      int start = pos;
      int end = delegate.parse(b, pos);
      // Copies exactly the bytes the delegate consumed, from pos up to end.
      data = ByteCodec.copyRange(b, pos, end - start);
      complete = this.delegate.complete;
      return end;
    }
  }
}
