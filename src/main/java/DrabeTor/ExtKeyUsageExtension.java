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
  public void encode(DerWriter writer) throws CodecException
  {
    DerWriter dw = new DerWriter();

    for (int i = 0; i < elements.size(); i++)
    {
      // Every element must be a KeyPurposeIdEntry. The first mismatch aborts the encoding before
      // anything is written to the outer writer.
      if (!(elements.get(i) instanceof KeyPurposeIdEntry))
      {
        throw new CodecException(222, "Type validation error in ExtKeyUsage.");
      }
      ((KeyPurposeIdEntry) elements.get(i)).encode(dw);
    }
    // The entries are buffered separately so that the whole sequence can be wrapped in one tag of
    // 0x30 with its length.
    dw.wrap(tag);
    writer.write(dw.toByteArray());
  }

  @Override
  protected ItemBase createItem()
  {
    return new KeyPurposeIdEntry();
  }

}
