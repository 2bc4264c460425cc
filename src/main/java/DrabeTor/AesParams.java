package DrabeTor;

/**
 * Cipher parameters with a 128-bit key and 64-bit IV.
 * 
 */
public class AesParams extends CipherBase
{
  private int saltLength = 0;
  private int iterationCount = 0;
  
  /**
   * Instantiates a new AES parameters.
   */
  public AesParams()
  {
    this.keySizes = new TagLengthRange[]{new TagLengthRange(128, 128, 0)};
    this.ivSizes = new TagLengthRange[]{new TagLengthRange(64, 64, 0)};

    this.saltLength = 64;
    this.ivBits = 64;
    this.tagBits = 64;
    this.keyBits = 128;
    this.parallelism = 1;
    this.workFactor = 1;       
  }

  @Override
  public void generateKey() throws CryptoException
  {
    byte[] key = RandomSource.randomBytes(this.keyBits / 8);
    setKey(key);
  }

  @Override
  public void generateIv() throws CryptoException
  {
    byte[] iv = RandomSource.randomBytes(this.ivBits / 8);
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
  public AuthResult createEncryptor(byte[] key, byte[] iv) throws CryptoException
  {
    return new AesEncryptor(key, iv, this.parallelism,
                            this.workFactor, this.saltLength,
                            this.iterationCount,
                            this.tagBits);
  }

  @Override
  public AuthResult createDecryptor(byte[] key, byte[] iv) throws CryptoException
  {
    return new AesDecryptor(key, iv, this.parallelism,
                            this.workFactor, this.saltLength,
                            this.iterationCount,
                            this.tagBits);
  }
}
