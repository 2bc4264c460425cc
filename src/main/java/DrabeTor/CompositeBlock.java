package DrabeTor;

class CompositeBlock extends AbstractBlock
{
  HeaderBlock header = new HeaderBlock();
  BodyBlock body = new BodyBlock();
  FooterBlock footer = new FooterBlock();
  
  public CompositeBlock()
  {
    this.tag = 48;
  }

  @Override
  public void encode(BlockWriter writer) throws ExceptionClassifier
  {
    BlockWriter bf = new BlockWriter();

    //encode internal parts
    header.encode(bf);
    this.body.encode(bf); 
    footer.encode(bf);
    
    //open tag
    bf.writeTag(this.tag);
    
    writer.writeBytes(bf.toBytes()); //value
  }

  @Override
  protected int decode(byte[] buffer, int offset)
  { 
    offset = header.decode(buffer, offset);
    if (!header.found)
    {
      return offset;
    }

    offset = this.body.decode(buffer, offset);
    if (!this.body.found) 
    {
      return offset;
    }

    offset = footer.decode(buffer, offset);
    if (!footer.found)
    {
      return offset;
    }  

    return decodeRest(buffer, offset);
  }
}
