package DrabeTor;

/**
 * A two-stage structure that writes under tag 48.
 */
class CompositeDigest extends BerElement {

  BerElement firstStage = new BerElement();
  BerElement secondStage = new BerElement();

  public CompositeDigest() {
    tag = 48;
  }

  @Override
  public void encode(DerWriter out) throws WrappedException {
    // Both stages go into a temporary buffer first, because the wrapper needs the total length
    // before it can write the content.
    DerWriter buffer = new DerWriter();

    firstStage.encode(buffer);
    secondStage.encode(buffer);

    buffer.wrap(tag);
    out.write(buffer.toByteArray());
  }

  @Override
  protected int decode(byte[] data, int offset) {
    // Decoding stops at the first stage that is absent and returns the position reached so far;
    // the tail is read only when both stages are complete.
    int pos = firstStage.parse(data, offset);
    if (!(firstStage.complete)) {
      return pos;
    }

    pos = secondStage.parse(data, pos);
    if (!(secondStage.complete)) {
      return pos;
    }

    return finishDecode(data, pos);
  }
}
