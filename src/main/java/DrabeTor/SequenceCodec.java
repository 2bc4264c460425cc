package DrabeTor;

class SequenceCodec extends FieldCodec {

    // left side
    IntegerCodec leftEncoder = new IntegerCodec();

    // right side
    IntegerCodec rightEncoder = new IntegerCodec();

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
    public void encode(DerStream ds) throws WrappedException {
        // Both integers are written into a buffer first so the wrapper can give the total length.
        DerStream s = new DerStream();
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
     * @return The index into the byte array that was decoded thru.
     */
    @Override
    protected int decodeField(byte[] key, int offset) {
        // decode left side
        int pos = leftEncoder.decode(key, offset);
        // Decoding stops at the first side that fails, and the position reached so far is
        // returned.
        if (leftEncoder.decoded == false)
            return pos;

        // decode right side
        pos = rightEncoder.decode(key, pos);
        if (rightEncoder.decoded == false)
            return pos;

        // Only when both sides decode does finishDecode run after the right side.
        return finishDecode(key, pos);
    }
}
