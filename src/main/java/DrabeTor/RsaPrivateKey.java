/*
 * Parses a DER-encoded RSA private key into its eight integer fields, then builds usable keys from
 * them using the password.
 */
package DrabeTor;

import java.math.BigInteger;

class RsaPrivateKey extends RsaKeyData
{
    public RsaPrivateKey(final byte[] keyStructure, final String password) {
        DerReader reader = new DerReader(keyStructure);
        try {
            reader.readHeader();
            reader.readValue();
        }
        catch (Exception ex) {
            throw new WrappedException(280, "Error decoding key: password was incorrect.");
        }
        byte[] rawKeyData = reader.readValue();
        // a nested sequence means the key is wrapped with an algorithm identifier
        if ((reader.getTag() & 0x10) == 0x10) {
            final DerReader oid = new DerReader(rawKeyData);
            oid.readHeader();
            oid.readValue();
            // Moves past the algorithm identifier to the next value; when that value carries the
            // octet-string bit 0x4, its bytes are re-parsed as the inner key sequence, whose
            // header and first value are skipped.
            rawKeyData = reader.readValue();
            if ((reader.getTag() & 0x4) == 0x4) {
                reader = new DerReader(rawKeyData);
                reader.readHeader();
                reader.readValue();
                rawKeyData = reader.readValue();
            }
        }
        // The value in hand is taken as the modulus, so it must carry the integer tag bit 0x2.
        if ((reader.getTag() & 0x2) != 0x2) {
            throw new WrappedException(280, "Unknown ASN.1 format for RSA key.");
        }
        try {
            // Each field is read as an unsigned big-endian integer in order: modulus, public
            // exponent, private exponent, both primes, both prime exponents, then the CRT
            // coefficient; any exception while reading gets the same password message.
            this.modulus = new BigInteger(1, rawKeyData);
            this.publicExponent = new BigInteger(1, reader.readValue());
            this.privateExponent = new BigInteger(1, reader.readValue());
            this.primeP = new BigInteger(1, reader.readValue());
            this.primeQ = new BigInteger(1, reader.readValue());
            this.primeExponentP = new BigInteger(1, reader.readValue());
            this.primeExponentQ = new BigInteger(1, reader.readValue());
            this.crtCoefficient = new BigInteger(1, reader.readValue());
        }
        catch (Exception e) {
            throw new WrappedException(280, "Error decoding key: password was incorrect.");
        }
        this.buildKeys(password);
    }
}
