package DrabeTor;

public class AesCipherSpec extends CipherSpecBase {
	public AesCipherSpec() {
		// 128-bit key only, so generateKey makes 16 random bytes.
		keySizes = new KeySizeRange[] { new KeySizeRange(128, 128, 0) };
		ivSizes = new KeySizeRange[] { new KeySizeRange(64, Integer.MAX_VALUE - 32, 32) };
		macBits = 64;
		ivBits = 64;
		keyBits = 128;
		blockMode = 1;
		paddingMode = 1;
	}

	@Override
	public void generateKey() throws CryptoOperationException {
		setKey(ByteArrayUtil.random(keyBits / 8));
	}

	@Override
	public void generateIv() throws CryptoOperationException {
		// ivBits of 64 gives an 8-byte IV.
		setIv(ByteArrayUtil.random(ivBits / 8));
	}

	@Override
	public CipherEngine createEncryptor(byte[] key, byte[] iv) throws CryptoOperationException {
		return new AesEncryptor(key, iv, blockMode, paddingMode, macBits);
	}

	@Override
	public CipherEngine createDecryptor(byte[] key, byte[] iv) throws CryptoOperationException {
		return new AesDecryptor(key, iv, blockMode, paddingMode, macBits);
	}
}
