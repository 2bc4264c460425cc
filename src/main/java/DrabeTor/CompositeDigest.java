package DrabeTor;

/**
 * A two-stage structure that writes under tag 48.
 */
class CompositeDigest extends EncodedStructure {

  EncodedField firstStage = new EncodedField();
  EncodedField secondStage = new EncodedField();

  public CompositeDigest() {
    tag = 48;
  }

  @Override
  public void writeTo(EncodingBuffer out) throws CodecException {
    // Both stages go into a temporary buffer first, because the wrapper needs the total length
    // before it can write the content.
    EncodingBuffer buffer = new EncodingBuffer();

    firstStage.writeTo(buffer);
    secondStage.writeTo(buffer);

    buffer.wrap(tag);
    out.write(buffer.toByteArray());
  }

  @Override
  protected int decodeStages(byte[] data, int offset) {
    // Decoding stops at the first stage that is absent and returns the position reached so far;
    // the tail is read only when both stages are present.
    int pos = firstStage.decode(data, offset);
    if (!(firstStage.present)) {
      return pos;
    }

    pos = secondStage.decode(data, pos);
    if (!(secondStage.present)) {
      return pos;
    }

    return decodeTail(data, pos);
  }
}
