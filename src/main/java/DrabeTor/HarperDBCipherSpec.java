package DrabeTor;

/**
 * Block cipher settings in CBC mode. Sizes in the fields are in bits and are turned into byte
 * counts when keys and IVs are generated.
 */
public class HarperDBCipherSpec extends BaseBlockCipher {
  /**
   * Unlike blockSize, this constant is counted in bytes.
   */
  protected static final int BLOCK_SIZE = 16;
  
  public HarperDBCipherSpec() {
    // Accepted key sizes run from 40 to 128 bits in steps of 8.
    this.keySizes = new CipherParamSpec[] { new CipherParamSpec(40, 128, 8) };
    // A single fixed block size of 64 bits.
    this.blockSizes = new CipherParamSpec[] { new CipherParamSpec(64, 64, 0) };
    this.blockSize = 64;
    // A 64-bit IV, which generateIv turns into 8 random bytes.
    this.ivSize = 64;
    // 128 bits, which generateKey turns into 16 random bytes.
    this.defaultKeySize = 128;
    this.cipherMode = 1;
    this.paddingMode = 1;
  }
  
  @Override
  public CipherEngine createEncryptor(byte[] key, byte[] iv) throws NoSuchAlgorithmException2 {
    return new CbcEncryptor(key, iv, this.cipherMode, this.paddingMode);
  }
  
  @Override
  public CipherEngine createDecryptor(byte[] key, byte[] iv) throws NoSuchAlgorithmException2 {
    return new CbcDecryptor(key, iv, this.cipherMode, this.paddingMode);
  }
  
  @Override
  public void generateKey() throws NoSuchAlgorithmException2 {
    // A 128-bit default key divides into 16 bytes.
    byte[] randomKey = SecureRandomUtil.randomBytes(this.defaultKeySize / 8);
    setKey(randomKey);
  }
  
  @Override
  public void generateIv() throws NoSuchAlgorithmException2 {
    // A 64-bit IV divides into 8 bytes.
    byte[] randomIv = SecureRandomUtil.randomBytes(this.ivSize / 8);
    setIv(randomIv);
  }
  
  @Override
  public void setKey(byte[] key) throws NoSuchAlgorithmException2 {
    super.setKey(key);
  }
}
