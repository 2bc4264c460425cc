/*
 * Mutable container for EC key components as byte arrays. Curve parameters are resolved lazily
 * from fieldSize and cached in ecParams. encode normalizes X and Y to the field length and
 * serializes them as a point, in compact or full form as the caller chooses.
 */
package DrabeTor;

/**
 * Internal representation for Elliptic Curve Cryptography (ECC) keys.
 */
public class EncodedKeyData {

    public byte[] encodedS = null;
    public byte[] encodedX = null;
    public byte[] encodedY = null;
    public int fieldSize;
    public EcParams ecParams = null;
    public byte[] publicPoint = null;

    public byte[] parameterBytes = null;

    /**
     * The lookup runs once, so changing fieldSize after the first call leaves the cached
     * parameters unchanged.
     */
    public EcParams getEcParams() {
        if (ecParams != null) {
            return ecParams;
        }

        ecParams = EcParams.forFieldSize(fieldSize);
        return ecParams;
    }

    public EncodedKeyData() {

    }

    /**
     * Overwrites encodedX and encodedY with their normalized forms, and rethrows any failure
     * wrapped in WrappedException.
     */
    public byte[] encode(boolean compactFormat) {

        try {
            EcParams params = getEcParams();
            encodedX = normalizeLength(
                encodedX, params.getFieldLength());
            encodedY = normalizeLength(
                encodedY, params.getFieldLength());
            return EcParams.encodePoint(
                encodedX, encodedY, params, compactFormat, false);
        }
        catch (Exception e) {
            throw new WrappedException(e);
        }
    }

    /**
     * Left-pads with zero bytes, so {1,2} with length 4 becomes {0,0,1,2}. It strips only leading
     * zeros, so {0,0,1,2} with length 2 becomes {1,2}, and a longer array with a nonzero first
     * byte stays longer.
     */
    public static byte[] normalizeLength(byte[] data, int length) {

    	if (data == null) {
    		return null;
    	}
    	
        if (data.length == length) {
            return data;
        }
        if (data.length < length) {
            ByteStream temp = new ByteStream();
            while ((temp.size() + data.length) < length) {
                temp.write((byte) 0);
            }
            temp.writeBytes(data);
            return temp.toByteArray();
        }
        while ((data.length > 0) && (data[0] == 0) && (data.length > length)) {
            data = ByteCodec.dropLeadingByte(data);
        }
        return data;
    }
};
