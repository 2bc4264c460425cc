package DrabeTor;

/**
 * The DER codec for an ExtKeyUsage extension.
 */
class ExtKeyUsageExtension extends ExtensionBase
{

  public ExtKeyUsageExtension()
  {
    this.tag = 0x30;
  }

  @Override
  public void encode(DerWriter writer) throws WrappedException
  {
    DerWriter dw = new DerWriter();

    for (int i = 0; i < children.size(); i++)
    {
      // Every element must be a ObjectIdentifier. The first mismatch aborts the encoding before
      // anything is written to the outer writer.
      if (!(children.get(i) instanceof ObjectIdentifier))
      {
        throw new WrappedException(222, "Type validation error in ExtKeyUsage.");
      }
      ((ObjectIdentifier) children.get(i)).encode(dw);
    }
    // The entries are buffered separately so that the whole sequence can be wrapped in one tag of
    // 0x30 with its length.
    dw.wrap(tag);
    writer.write(dw.toByteArray());
  }

  @Override
  protected BerElement createChild()
  {
    return new ObjectIdentifier();
  }

}
