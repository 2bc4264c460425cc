package DrabeTor;

class ByteArrayField extends FieldBase {
  byte[] data = null;

  NestedField delegate = new NestedField();

  @Override
  public void writeTo(OutputSink writer) throws CodecException {
    // Bytes captured by readFrom are written back as they are, in place of the delegate.
    if (data != null) {
      writer.write(data);
    } else {
      delegate.writeTo(writer);
    }
  }

  @Override
  public int readFrom(byte b[], int pos) throws CodecException {
    if (complete) {
      return pos;
    } else {
      int start = pos;
      int end = delegate.readFrom(b, pos);
      // Copies exactly the bytes the delegate consumed, from pos up to end.
      data = ByteCodec.copyRange(b, pos, end - start);
      complete = this.delegate.complete;
      return end;
    }
  }
}
