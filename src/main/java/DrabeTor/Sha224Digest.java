/*
 * Computes SHA-224 digests by giving MessageDigestBase the algorithm name SHA224 and an optional
 * key, null by default.
 */
package DrabeTor;

/**
 * SHA-224 digest.
 */
public class Sha224Digest
    extends MessageDigestBase
{
    /**
     * Standard constructor
     */
    public Sha224Digest()
        throws CryptoException
    {
        this(null);
    }

    public Sha224Digest(byte[] key)
        throws CryptoException
    {
        super("SHA224", key);
    }
}
