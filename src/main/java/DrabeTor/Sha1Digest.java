package DrabeTor;

public class Sha1Digest extends MessageDigestBase {

    public Sha1Digest() throws NoSuchAlgorithmException2 {
        this(null);
    }

    /**
     * A null key, as passed by the no-argument constructor, is handed to the base class unchanged.
     */
    public Sha1Digest(byte [] key) throws NoSuchAlgorithmException2 {
        super("SHA1", key);
    }

}
