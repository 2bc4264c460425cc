/*
 * SHA-224 digest built on MessageDigestBase under the name SHA224, with optional seed bytes; the
 * no-argument form passes a null seed.
 */
package DrabeTor;

public class Sha224Digest2 extends MessageDigestBase {
	public Sha224Digest2() throws UnsupportedAlgorithmException {
		this((byte[]) null);
	}

	public Sha224Digest2(byte[] seed) throws UnsupportedAlgorithmException {
		super("SHA224", seed);
	}
}
