/*
 * Sets up an AES block cipher with a fixed 128-bit block, keys of 128 to 256 bits in 64-bit steps,
 * and 256-bit keys by default. Keys and IVs come from SecureRandomUtil, and each engine it creates
 * carries the current mode and padding.
 */
package DrabeTor;

/**
 * A bulk AES encryption/decryption engine.
 */
public class AesCipher extends BaseBlockCipher
{

  public AesCipher()
  {
    // Set the default protection strength.
    legalKeySizes = new KeySizeRange[] { new KeySizeRange(128, 256, 64) };
    // Minimum and maximum are both 128 with step 0, so 128 is the only block size allowed.
    legalBlockSizes = new KeySizeRange[] { new KeySizeRange(128, 128, 0) };

    blockSize = 128;
    feedbackSize = 128;
    keySize = 256; // By default, use the top protection level.
    mode = 1;
    padding = 1;
  }

  @Override
  public void generateKey() throws CryptoException
  {
    // Sizes are kept in bits, so the default 256 gives 256/8 = 32 random key bytes.
    setKey(SecureRandomUtil.randomBytes(keySize/8));
  }

  @Override
  public void generateIv() throws CryptoException
  {
    // The IV length follows feedbackSize, not keySize: 128/8 = 16 bytes.
    setIv(SecureRandomUtil.randomBytes(feedbackSize/8));
  }

  @Override
  public CipherEngine createEncryptor(byte[] key, byte[] iv) throws CryptoException
  {
    return new EncryptEngine(key, iv, mode, padding);
  }

  @Override
  public CipherEngine createDecryptor(byte[] key, byte[] iv) throws CryptoException
  {
    return new DecryptEngine(key, iv, mode, padding);
  }

}
