package DrabeTor;

/**
 * AlgorithmIdentifier: SEQUENCE { algorithm OBJECT IDENTIFIER, parameters ANY OPTIONAL }. The
 * parameters default to NULL; an incomplete parameters element is left out.
 */
class AlgorithmId extends BerElement {
  ObjectIdentifier algorithm = new ObjectIdentifier();
  BerElement parameters = new BerElement();

  AlgorithmId() {
    tag = 48;
    parameters.setTag(5);
    parameters.setComplete(true);
  }

  @Override
  protected int decode(byte[] b, int offset) {
    int pos = algorithm.parse(b, offset);
    if (!algorithm.complete)
      return offset;
    parameters = new BerElement();
    if (pos < offset + contentLength)
      pos = parameters.parse(b, pos);
    return finishDecode(b, pos);
  }

  @Override
  public void encode(DerWriter out) {
    DerWriter tmp = new DerWriter();
    algorithm.encode(tmp);
    if (parameters.complete)
      parameters.encode(tmp);
    tmp.wrap(tag);
    out.write(tmp.toByteArray());
  }
}
