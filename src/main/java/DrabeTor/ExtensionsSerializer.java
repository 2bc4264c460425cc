/*
 * Encodes a list of Extension children as one element under tag 48, and createChild supplies
 * Extension instances while decoding. A child of any other type raises error 222 before anything
 * reaches the caller's writer.
 */
package DrabeTor;

/** 
 * Extensions (Extension*)
 */
class ExtensionsSerializer extends ExtensionBase
{
  public ExtensionsSerializer()
  {
    this.tag = 48;
  }

  @Override
  public void encode(DerWriter writer) throws WrappedException
  {    
    DerWriter bf = new DerWriter();

    for (int j = 0; j < children.size(); j++)
    {
      //type validation
      if (children.get(j) instanceof Extension)
      {
        ((Extension)children.get(j)).encode(bf);
      }
      else
      {
       throw new WrappedException(222, "Type validation error in Extensions.");
      }
    }

    //open tag
    bf.wrap(tag);
    
    writer.write(bf.toByteArray()); //value
  }

  @Override
  protected BerElement createChild()
  {
    return new Extension();
  }
}
