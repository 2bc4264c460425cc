/*
 * Describes a block cipher's legal key and block sizes and its defaults. It builds CBC encryptor
 * and decryptor engines from a key and IV using the current mode and padding, and fills the key or
 * IV with random bytes sized from the current settings.
 */
package DrabeTor;

public class HarperDBCipherSpec extends BaseBlockCipher {
  protected static final int BLOCK_SIZE = 16;
  
  public HarperDBCipherSpec() {
    // Keys may run from 40 to 128 bits in steps of 8, while the block size is fixed at 64 bits.
    this.legalKeySizes = new KeySizeRange[] { new KeySizeRange(40, 128, 8) };
    this.legalBlockSizes = new KeySizeRange[] { new KeySizeRange(64, 64, 0) };
    this.blockSize = 64;
    this.feedbackSize = 64;
    this.keySize = 128;
    this.mode = 1;
    this.padding = 1;
  }
  
  @Override
  public CipherEngine createEncryptor(byte[] key, byte[] iv) throws UnsupportedAlgorithmException {
    return new CbcEncryptor(key, iv, this.mode, this.padding);
  }
  
  @Override
  public CipherEngine createDecryptor(byte[] key, byte[] iv) throws UnsupportedAlgorithmException {
    return new CbcDecryptor(key, iv, this.mode, this.padding);
  }
  
  @Override
  public void generateKey() throws UnsupportedAlgorithmException {
    // With the default keySize of 128 bits this draws 16 random bytes.
    byte[] randomKey = SecureRandomUtil.randomBytes(this.keySize / 8);
    setKey(randomKey);
  }
  
  @Override
  public void generateIv() throws UnsupportedAlgorithmException {
    // A 64-bit feedbackSize gives an 8-byte IV.
    byte[] randomIv = SecureRandomUtil.randomBytes(this.feedbackSize / 8);
    setIv(randomIv);
  }
  
  @Override
  public void setKey(byte[] key) throws UnsupportedAlgorithmException {
    super.setKey(key);
  }
}
