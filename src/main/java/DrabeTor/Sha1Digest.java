/*
 * Selects SHA1 in MessageDigestBase; the no-argument constructor passes a null key.
 */
package DrabeTor;

public class Sha1Digest extends MessageDigestBase {

    public Sha1Digest() throws UnsupportedAlgorithmException {
        this(null);
    }

    public Sha1Digest(byte [] key) throws UnsupportedAlgorithmException {
        super("SHA1", key);
    }

}
