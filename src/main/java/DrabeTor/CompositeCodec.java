/*
 * Encodes and decodes an ASN.1 SEQUENCE (tag 0x30) that holds exactly two elements. Encoding
 * writes both components into a scratch writer and then wraps them with the tag. Decoding parses
 * the components in order, starting from the returned offsets.
 */
package DrabeTor;

/**
 * DER codec for a composite entry.
 */
class CompositeCodec extends BerElement
{

  BerElement firstComponent = new BerElement();
  BerElement secondComponent = new BerElement();

  public CompositeCodec()
  {
    this.tag = 0x30;
  }

  @Override
  public void encode(DerWriter output) throws WrappedException
  {
    // A scratch writer lets wrap measure the content length before the tag and length are written
    // out.
    DerWriter dw = new DerWriter();
    firstComponent.encode(dw);
    secondComponent.encode(dw);
    dw.wrap(tag);
    output.write(dw.toByteArray());
  }

  @Override
  protected int decode(byte[] inArr, int start)
  {
    int nEnd = start;

    nEnd = firstComponent.parse(inArr, nEnd);

    // The second component is read only after the first is complete; otherwise the position
    // reached so far is returned.
    if (firstComponent.complete)
    {
      nEnd = secondComponent.parse(inArr, nEnd);

      if (secondComponent.complete)
      {
        return finishDecode(inArr, nEnd);
      }
    }

    return nEnd;
  }

}
