/*
 * Configures a block cipher spec with a single legal key size of 128 bits, a default block and
 * feedback size of 64, and mode and padding codes of 1, then passes the mode, padding and feedback
 * size to AesEncryptor or AesDecryptor when an engine is created.
 */
package DrabeTor;

public class AesCipherSpec extends BaseBlockCipher {
	public AesCipherSpec() {
		legalKeySizes = new KeySizeRange[] { new KeySizeRange(128, 128, 0) };
		legalBlockSizes = new KeySizeRange[] { new KeySizeRange(64, Integer.MAX_VALUE - 32, 32) };
		feedbackSize = 64;
		blockSize = 64;
		keySize = 128;
		mode = 1;
		padding = 1;
	}

	@Override
	public void generateKey() throws CryptoException {
		// keySize 128 gives a 16-byte random key.
		setKey(SecureRandomUtil.randomBytes(keySize / 8));
	}

	@Override
	public void generateIv() throws CryptoException {
		// blockSize of 64 gives an 8-byte IV.
		setIv(SecureRandomUtil.randomBytes(blockSize / 8));
	}

	@Override
	public CipherEngine createEncryptor(byte[] key, byte[] iv) throws CryptoException {
		return new AesEncryptor(key, iv, mode, padding, feedbackSize);
	}

	@Override
	public CipherEngine createDecryptor(byte[] key, byte[] iv) throws CryptoException {
		return new AesDecryptor(key, iv, mode, padding, feedbackSize);
	}
}
