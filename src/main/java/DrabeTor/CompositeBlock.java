/*
 * Encodes and decodes a constructed element of three children, always in the order header, body,
 * footer. encode writes them into a scratch DerWriter, wraps that under tag 48 and copies the
 * bytes out. decode stops at the first incomplete child and returns its offset, reaching
 * finishDecode only when all three are complete.
 */
package DrabeTor;

class CompositeBlock extends BerElement
{
  BerElement header = new BerElement();
  BerElement body = new BerElement();
  BerElement footer = new BerElement();
  
  public CompositeBlock()
  {
    this.tag = 48;
  }

  @Override
  public void encode(DerWriter writer) throws WrappedException
  {
    DerWriter bf = new DerWriter();

    //encode internal parts
    header.encode(bf);
    this.body.encode(bf); 
    footer.encode(bf);
    
    //open tag
    bf.wrap(this.tag);
    
    writer.write(bf.toByteArray()); //value
  }

  @Override
  protected int decode(byte[] buffer, int offset)
  { 
    offset = header.parse(buffer, offset);
    if (!header.complete)
    {
      return offset;
    }

    offset = this.body.parse(buffer, offset);
    if (!this.body.complete) 
    {
      return offset;
    }

    offset = footer.parse(buffer, offset);
    if (!footer.complete)
    {
      return offset;
    }  

    return finishDecode(buffer, offset);
  }
}
