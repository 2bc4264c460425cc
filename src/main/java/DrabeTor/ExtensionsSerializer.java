package DrabeTor;

/** 
 * Extensions (Extension*)
 */
class ExtensionsSerializer extends ListSerializer
{
  public ExtensionsSerializer()
  {
    this.tag = 48;
  }

  @Override
  public void encode(TlvWriter writer) throws CodecException
  {    
    TlvWriter bf = new TlvWriter();

    for (int j = 0; j < items.size(); j++)
    {
      //type validation
      if (items.get(j) instanceof Extension)
      {
        ((Extension)items.get(j)).encode(bf);
      }
      else
      {
       throw new CodecException(222, "Type validation error in Extensions.");
      }
    }

    //open tag
    bf.writeTag(tag);
    
    writer.writeBytes(bf.toBytes()); //value
  }

  @Override
  protected Element createItem()
  {
    return new Extension();
  }
}
