package DrabeTor;

/**
 * SEQUENCE OF elements kept as they were encoded; subclasses pick the element type and check it
 * when encoding.
 */
class ExtensionBase extends ChainedDecoder {
  ExtensionBase() {
    tag = 48;
  }

  @Override
  protected BerElement createChild() {
    return new BerElement();
  }

  @Override
  public void encode(DerWriter out) {
    DerWriter tmp = new DerWriter();
    for (int i = 0; i < childCount(); i++)
      getChild(i).encode(tmp);
    tmp.wrap(tag);
    out.write(tmp.toByteArray());
  }
}
