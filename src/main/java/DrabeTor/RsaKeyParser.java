package DrabeTor;

import java.math.BigInteger;

/*
 * Parses an RSA key from DER-encoded bytes.
 */
class RsaKeyParser extends RsaKeyData
{
    /**
     * @param data The byte array of data to parse.
     * @param password The password passed on when the keys are built.
     */
    public RsaKeyParser(byte[] data, String password) {
    // The whole body reads a DER structure as outer sequence, first element, optional wrappers,
    // then modulus and public exponent.
    DerReader stream = new DerReader(data);
    byte[] moduloBytes;
    
    try {
    // read the outer sequence and its first element

    stream.readHeader();
    moduloBytes = stream.readValue();
    }
    catch (Exception ex) {
        // Any decoding failure at this stage is reported as a wrong password, so a corrupt buffer
        // and a bad password look the same to the caller.
        throw new WrappedException(280, "Error decoding key: password was incorrect.");
    }

    // constructed element: step over its header and value

    if ((stream.getTag() & 0x10) == 16) {
        // Its header and value are stepped over in a separate stream, and the next element of the
        // outer stream is read in its place.
        DerReader encrypted = new DerReader(moduloBytes);
        encrypted.readHeader();
        encrypted.skipValue();
        moduloBytes = stream.readValue();
    }
    
    // nested encoding: drop the leading byte and parse the inner sequence

    if ((stream.getTag() & 3) == 3)
    {
    	// The leading byte is dropped before the rest is parsed as an inner sequence; an empty
    	// value makes this index throw an unwrapped exception.
    	byte leader = moduloBytes[0];
    	stream = new DerReader(ByteCodec.copyRange(
            moduloBytes, 1, moduloBytes.length - 1));
    	stream.readHeader();
    	moduloBytes = stream.readValue();
    }
		
    // check for integer, and treat as modulus

    if ((stream.getTag() & 2) != 2)
    {
        throw new WrappedException(280, "Unknown ASN.1 format for RSA key.");
    }

    try
    {
        // Signum 1 reads the bytes as unsigned, so a leading 0x80 byte still gives a positive
        // modulus.
        modulus = new BigInteger(1, moduloBytes);
        publicExponent = new BigInteger(1, stream.readValue());
    }
    catch (Exception ex)
    {
        throw new WrappedException(280, "Error decoding key: password was incorrect.");	
    }

    // Runs only after both modulus and exponent are set.
    buildKeys(password);
}
}
