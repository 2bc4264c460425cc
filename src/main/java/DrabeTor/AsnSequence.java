/*
 * Encodes and decodes a BER sequence (universal tag 48, 0x30) whose children are an integer, an
 * octet string and a context-tagged body, always in that order. Encoding writes the children into
 * a scratch writer and then wraps that writer with the sequence tag. Decoding parses the children
 * one after another and only finishes once all three are complete.
 */
package DrabeTor;

// Sequence of an integer, an octet string and a context-tagged element.
class AsnSequence extends BerElement {
	IntegerField versionComponent = new IntegerField();
	AsnOctetString serialComponent = new AsnOctetString();
	TaggedValue bodyComponent;

	/**
	 * The no-argument form tags the body 128 (0x80, context-specific primitive [0]). The form that
	 * takes an element tags it 160 (0xA0, context-specific constructed [0]).
	 */
	public AsnSequence() {
		this.tag = 48;
		bodyComponent = new TaggedValue();
		this.bodyComponent.setTag(128);
	}

	public AsnSequence(BerElement input) {
		this.tag = 48;
		bodyComponent = new TaggedValue(input);
		this.bodyComponent.setTag(160);
	}

	@Override
	public void encode(DerWriter output) throws WrappedException {
		// Children go into a separate writer so their combined bytes exist before wrap applies
		// this.tag around them.
		DerWriter body = new DerWriter();

		versionComponent.encode(body);
		serialComponent.encode(body);
		bodyComponent.encode(body);

		body.wrap(this.tag);
		output.write(body.toByteArray());
	}

	@Override
	protected int decode(byte[] buffer, int pos) {
		int index = pos;

		index = versionComponent.parse(buffer, index);
		// Each child must be complete before the next is parsed; otherwise the index reached so
		// far is returned and finishDecode is not called.
		if (!versionComponent.complete) {
			return index;
		}
		index = serialComponent.parse(buffer, index);
		if (!serialComponent.complete) {
			return index;
		}
		index = bodyComponent.parse(buffer, index);
		if (!bodyComponent.complete) {
			return index;
		}
		return finishDecode(buffer, index);
	}
}
