package DrabeTor;

/**
 * Parser for a certificate attribute: an object identifier followed by a tagged
 * value.
 */
class CertAttributeParser extends BerElement {
	/**
	 * Type object identifier
	 */
	ObjectIdentifier attrtype = new ObjectIdentifier();
	/**
	 * Type object value
	 */
	TaggedValue attrvalue = new TaggedValue(0xA0);


	public CertAttributeParser() {
		tag = 0x30;          // SEQUENCE
	}

	/**
	 * Encodes to DER format
	 */
	@Override
	public void encode(DerWriter out) throws WrappedException {
		DerWriter tmp = new DerWriter();
		// add in attribute type
		attrtype.encode(tmp);
		// add in attribute value
		attrvalue.encode(tmp);
		// add in the SEQUENCE tag and length
		tmp.wrap(tag);
		out.write(tmp.toByteArray());
	}

	/**
	 * Parses the object identifier, then the tagged value with the content
	 * parser that matches the identifier.
	 */
	@Override
	protected int decode(byte abyte0[], int i) {
		// The identifier must parse first; if incomplete, the current offset is returned so
		// parsing can resume.
		i = attrtype.parse(abyte0, i);
		if (!attrtype.complete)
			return i;

		Object ca4tparser = null;
		// The identifier picks the parser used for the tagged value.
		if (attrtype.oid.equals("1.3.6.1.4.1.311.20.2.3")) {
			// Has an explicitly tagged object -- parse it
			i = attrvalue.parse(abyte0, i, new NameAttributeValue());
			if (!attrvalue.complete)
				return i;
		}
		else if (attrtype.oid.equals("1.3.6.1.4.1.311.25.1")) {
			// Has an explicitly tagged object -- parse it
			i = attrvalue.parse(abyte0, i, new AsnOctetString());
			if (!attrvalue.complete)
				return i;
		}else
		{
			throw new WrappedException(224,"Unrecognized Content-Type object identifier "+attrtype.oid);
		}
		return finishDecode(abyte0, i);
	}
}
