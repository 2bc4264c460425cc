package DrabeTor;

import javax.crypto.spec.IvParameterSpec;

/**
 * ChaCha20-Poly1305 (256-bit key, 96-bit nonce, 128-bit tag).
 */
class AlternateAeadMode extends AeadCipher {
  AlternateAeadMode() {
    legalKeySizes = new KeySizeRange[] { new KeySizeRange(256, 256, 0) };
    legalBlockSizes = new KeySizeRange[] { new KeySizeRange(8, 8, 0) };
    validTagLengths = new KeySizeRange[] { new KeySizeRange(128, 128, 0) };
    blockSize = 8;
    keySize = 256;
    setTagLength(128);
  }

  @Override
  public void generateKey() throws CryptoException {
    setKey(SecureRandomUtil.randomBytes(keySize / 8));
  }

  @Override
  public void generateIv() throws CryptoException {
    setIv(SecureRandomUtil.randomBytes(12));
  }

  @Override
  public CipherEngine initialize(byte[] iv, byte[] key, byte[] additionalData) throws CryptoException {
    return new JceCipherEngine("ChaCha20-Poly1305", "ChaCha20", true, key, new IvParameterSpec(iv),
        additionalData, null);
  }

  @Override
  public CipherEngine initializeWithAad(byte[] iv, byte[] key, byte[] additionalData, byte[] tag)
      throws CryptoException {
    return new JceCipherEngine("ChaCha20-Poly1305", "ChaCha20", false, key, new IvParameterSpec(iv),
        additionalData, tag);
  }
}
