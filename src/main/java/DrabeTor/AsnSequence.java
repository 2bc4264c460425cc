package DrabeTor;

// Sequence of an integer, an octet string and a context-tagged element.
class AsnSequence extends AsnElement {
	AsnInteger versionComponent = new AsnInteger();
	AsnOctetString serialComponent = new AsnOctetString();
	AsnContext bodyComponent;

	/**
	 * This constructor tags the body 128; the one that reads input tags it 160.
	 */
	public AsnSequence() {
		this.tag = 48;
		bodyComponent = new AsnContext();
		this.bodyComponent.setTag(128);
	}

	public AsnSequence(AsnInput input) {
		this.tag = 48;
		bodyComponent = new AsnContext(input);
		this.bodyComponent.setTag(160);
	}

	@Override
	public void encodeContents(AsnOutput output) throws CodecException {
		AsnOutput body = new AsnOutput();

		versionComponent.encode(body);
		serialComponent.encode(body);
		bodyComponent.encode(body);

		// The header is written after the body is encoded, so the length is known.
		body.writeHeader(this.tag);
		output.write(body.toBytes());
	}

	@Override
	protected int decodeContents(byte[] buffer, int pos) {
		int index = pos;

		// Each part is read in order; decoding stops at the first part that fails, and the
		// position reached so far is returned.
		index = versionComponent.decode(buffer, index);
		if (!versionComponent.decoded) {
			return index;
		}
		index = serialComponent.decode(buffer, index);
		if (!serialComponent.decoded) {
			return index;
		}
		index = bodyComponent.decode(buffer, index);
		if (!bodyComponent.decoded) {
			return index;
		}
		return decodeRemaining(buffer, index);
	}
}
