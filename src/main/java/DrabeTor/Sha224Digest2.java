package DrabeTor;

/**
 * SHA224 digest with an optional seed; the no-argument form passes null.
 */
public class Sha224Digest2 extends MessageDigestBase {
	public Sha224Digest2() throws NoSuchAlgorithmException2 {
		this((byte[]) null);
	}

	public Sha224Digest2(byte[] seed) throws NoSuchAlgorithmException2 {
		super("SHA224", seed);
	}
}
