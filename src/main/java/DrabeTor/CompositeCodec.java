package DrabeTor;

/**
 * DER codec for a composite entry.
 */
class CompositeCodec extends CodecBase
{

  DerHeader firstComponent = new DerHeader();
  DerBody secondComponent = new DerBody();

  public CompositeCodec()
  {
    this.tag = 0x30;
  }

  @Override
  public void encode(DerOutput output) throws WrappedException
  {
    DerOutput dw = new DerOutput();
    firstComponent.encode(dw);
    secondComponent.encode(dw);
    dw.wrap(tag);
    output.write(dw.toByteArray());
  }

  @Override
  protected int decode(byte[] inArr, int start)
  {
    int nEnd = start;

    // Parsing is incremental. The second component is read only after the first completes, and the
    // position reached so far is returned for resumption.
    nEnd = firstComponent.parse(inArr, nEnd);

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
