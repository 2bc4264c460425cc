package DrabeTor;

class SequenceCodec extends BerElement {

    // left side
    IntegerField leftEncoder = new IntegerField();

    // right side
    IntegerField rightEncoder = new IntegerField();

    /**
     * Initializes a new instance of the SequenceCodec class.
     */
    public SequenceCodec ()
    {
        // 48 is 0x30, the DER tag for a constructed SEQUENCE.
        tag = 48;
    }

    /**
     * Encodes both sides as one sequence.
     *
     * @param ds DER stream to write the encoded value to.
     * @exception WrappedException A field conversion error occurs.
     */
    @Override
    public void encode(DerWriter ds) throws WrappedException {
        // Both integers are written into a buffer first so the wrapper can give the total length.
        DerWriter s = new DerWriter();
        leftEncoder.encode(s);
        rightEncoder.encode(s);
        s.wrap(tag);
        ds.write(s.toByteArray());
    }

    /**
     * Decodes the encoded data into the composite parts of the field.
     *
     * @param key The bytes to decode.
     * @param offset The offset to start decoding the data.
     * @return The index into the byte array that was complete thru.
     */
    @Override
    protected int decode(byte[] key, int offset) {
        // decode left side
        int pos = leftEncoder.parse(key, offset);
        // Decoding stops at the first side that fails, and the position reached so far is
        // returned.
        if (leftEncoder.complete == false)
            return pos;

        // decode right side
        pos = rightEncoder.parse(key, pos);
        if (rightEncoder.complete == false)
            return pos;

        // Only when both sides decode does finishDecode run after the right side.
        return finishDecode(key, pos);
    }
}
