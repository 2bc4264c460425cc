/*
 * Encodes a sequence whose children must all be RelativeDistinguishedName, wrapped under tag 48.
 */
package DrabeTor;

class RdnSequenceType extends ChainedDecoder
{
	public RdnSequenceType()
	{
		// ASN.1 SEQUENCE tag
		this.tag = 48;
	}
	
	@Override
	public void encode(DerWriter o) throws WrappedException
	{
		DerWriter o2 = new DerWriter();
		
		for (int i = 0; i < children.size(); i++)
		{
			if (!(children.get(i) instanceof RelativeDistinguishedName))
			{
				throw new WrappedException(222, "Type validation error in RDNSequence.");
			}

			RelativeDistinguishedName child = (RelativeDistinguishedName) children.get(i);

			child.encode(o2);
		}
		
		// The children are encoded into a separate writer first, so the wrap adds one tag and one
		// length covering all of them.
		o2.wrap(tag);
		
		o.write(o2.toByteArray());
	}

	@Override
	protected BerElement createChild()
	{
		return new RelativeDistinguishedName();
	}

}
