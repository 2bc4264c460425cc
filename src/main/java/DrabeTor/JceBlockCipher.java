package DrabeTor;

/**
 * Settings of a JDK block cipher that has no class of its own here (TripleDES, Blowfish).
 */
class JceBlockCipher extends BaseBlockCipher {
  private final String algorithm;

  JceBlockCipher(String algorithm, int minKeyBits, int maxKeyBits, int blockBits) {
    this.algorithm = algorithm;
    legalKeySizes = new KeySizeRange[] { new KeySizeRange(minKeyBits, maxKeyBits, 8) };
    legalBlockSizes = new KeySizeRange[] { new KeySizeRange(blockBits, blockBits, 0) };
    blockSize = blockBits;
    feedbackSize = blockBits;
    keySize = maxKeyBits;
    mode = 1;
    padding = 1;
  }

  @Override
  public void generateKey() throws CryptoException {
    setKey(SecureRandomUtil.randomBytes(keySize / 8));
  }

  @Override
  public void generateIv() throws CryptoException {
    setIv(SecureRandomUtil.randomBytes(blockSize / 8));
  }

  @Override
  public CipherEngine createEncryptor(byte[] key, byte[] iv) throws CryptoException {
    return new JceCipherEngine(algorithm, true, key, iv, mode, padding, feedbackSize);
  }

  @Override
  public CipherEngine createDecryptor(byte[] key, byte[] iv) throws CryptoException {
    return new JceCipherEngine(algorithm, false, key, iv, mode, padding, feedbackSize);
  }
}
