/*
 * Holds the cipher settings a caller configures and turns them into encryptor and decryptor
 * engines. The constructor allows one key size of 128 bits and one block size of 64 bits.
 * generateKey and generateIv fill the key and IV from SecureRandomUtil with keySize/8 = 16 and
 * blockSize/8 = 8 bytes. Each engine gets the mode, padding, salt length, iteration count and
 * feedback size held when it is created, so the setters must be called before createEncryptor or
 * createDecryptor.
 */
package DrabeTor;

/**
 * Cipher parameters with a 128-bit key and 64-bit IV.
 * 
 */
public class AesParams extends BaseBlockCipher
{
  private int saltLength = 0;
  private int iterationCount = 0;
  
  /**
   * Instantiates a new AES parameters.
   */
  public AesParams()
  {
    this.legalKeySizes = new KeySizeRange[]{new KeySizeRange(128, 128, 0)};
    this.legalBlockSizes = new KeySizeRange[]{new KeySizeRange(64, 64, 0)};

    this.saltLength = 64;
    this.blockSize = 64;
    this.feedbackSize = 64;
    this.keySize = 128;
    this.mode = 1;
    this.padding = 1;       
  }

  @Override
  public void generateKey() throws CryptoException
  {
    byte[] key = SecureRandomUtil.randomBytes(this.keySize / 8);
    setKey(key);
  }

  @Override
  public void generateIv() throws CryptoException
  {
    byte[] iv = SecureRandomUtil.randomBytes(this.blockSize / 8);
    setIv(iv);
  }
 
  public void setSaltLength(int saltLength)
  {
    this.saltLength = saltLength;
  }
  
  public void setIterationCount(int iterationCount)
  {
    this.iterationCount = iterationCount;
  }

  @Override
  public CipherEngine createEncryptor(byte[] key, byte[] iv) throws CryptoException
  {
    return new AesEncryptor(key, iv, this.mode,
                            this.padding, this.saltLength,
                            this.iterationCount,
                            this.feedbackSize);
  }

  @Override
  public CipherEngine createDecryptor(byte[] key, byte[] iv) throws CryptoException
  {
    return new AesDecryptor(key, iv, this.mode,
                            this.padding, this.saltLength,
                            this.iterationCount,
                            this.feedbackSize);
  }
}
