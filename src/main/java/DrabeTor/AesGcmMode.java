package DrabeTor;

import javax.crypto.spec.GCMParameterSpec;

/**
 * AES in Galois/Counter mode: the encryptor appends the tag, the decryptor checks it.
 */
class AesGcmMode extends AeadCipher {
  AesGcmMode() {
    legalKeySizes = new KeySizeRange[] { new KeySizeRange(128, 256, 64) };
    legalBlockSizes = new KeySizeRange[] { new KeySizeRange(128, 128, 0) };
    validTagLengths = new KeySizeRange[] { new KeySizeRange(96, 128, 8) };
    blockSize = 128;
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
    return new JceCipherEngine("AES/GCM/NoPadding", "AES", true, key, new GCMParameterSpec(getTagLength(), iv),
        additionalData, null);
  }

  @Override
  public CipherEngine initializeWithAad(byte[] iv, byte[] key, byte[] additionalData, byte[] tag)
      throws CryptoException {
    return new JceCipherEngine("AES/GCM/NoPadding", "AES", false, key, new GCMParameterSpec(getTagLength(), iv),
        additionalData, tag);
  }
}
