/*
 * Configures a block cipher with 64-bit block and feedback sizes and a 128-bit key, allowing
 * KeySizeRange(8, 2048, 8) for both keys and blocks; random keys and IVs take their sizes from
 * these bit fields.
 */
package DrabeTor;

public class CipherConfig extends BaseBlockCipher
{
  public CipherConfig()
  {
    this.legalBlockSizes = new KeySizeRange[] { new KeySizeRange(8, 2048, 8) };
    this.legalKeySizes = new KeySizeRange[] { new KeySizeRange(8, 2048, 8) };
    this.blockSize = 64;
    this.feedbackSize = 64;
    this.keySize = 128;
    // The mode and padding codes pass unchanged into every encryptor and decryptor created below.
    this.mode = 1;
    this.padding = 1;
  }

  @Override
  public void generateKey()
    throws CryptoException
  {
    // The key size is in bits, so the default 128 gives a 16-byte key.
    byte[] key = SecureRandomUtil.randomBytes(this.keySize / 8);
    setKey(key);
  }

  @Override
  public void generateIv()
    throws CryptoException
  {
    // The IV length follows feedbackSize rather than blockSize: 64 bits gives 8 bytes.
    byte[] iv = SecureRandomUtil.randomBytes(this.feedbackSize / 8);
    setIv(iv);
  }

  @Override
  public CipherEngine createEncryptor(byte[] key, byte[] iv)
    throws CryptoException
  {
    return new CipherEncryptor(key, iv, this.mode, this.padding);
  }

  @Override
  public CipherEngine createDecryptor(byte[] key, byte[] iv)
    throws CryptoException
  {
    return new CipherDecryptor(key, iv, this.mode, this.padding);
  }
}
