/*
 * Block cipher configuration fixed to a 128-bit key and a 64-bit block, with mode 1 and padding 1
 * by default. Keys and IVs come from SecureRandomUtil, sized from the bit fields: 128 / 8 = 16 key
 * bytes and 64 / 8 = 8 IV bytes. Both engines receive the current mode, padding and tag length.
 */
package DrabeTor;

public class IdeaCipher extends BaseBlockCipher {

  private int tagLength = 0;

  public IdeaCipher() {
    legalKeySizes = new KeySizeRange[] {new KeySizeRange(128, 128, 0)};
    legalBlockSizes = new KeySizeRange[] {new KeySizeRange(64, 64, 0)};
    tagLength = 64;
    blockSize = 64;
    feedbackSize = 64;
    keySize = 128;
    mode = 1;
    padding = 1;
  }

  @Override
  public void generateKey() throws UnsupportedAlgorithmException {
    setKey(SecureRandomUtil.randomBytes(keySize / 8));
  }

  @Override
  public void generateIv() throws UnsupportedAlgorithmException {
    setIv(SecureRandomUtil.randomBytes(feedbackSize / 8));
  }

  /**
   * Read only when an engine is created, so it must be set before createEncryptor or
   * createDecryptor is called.
   */
  public void setTagLength(int tlen) {
    tagLength = tlen;
  }

  @Override
  public CipherEngine createEncryptor(byte[] key, byte[] iv) throws UnsupportedAlgorithmException {
    return new TaggedEncryptEngine(key, iv, mode, padding, tagLength);
  }

  @Override
  public CipherEngine createDecryptor(byte[] key, byte[] iv) throws UnsupportedAlgorithmException {
    return new KeyedBlockCipher(key, iv, mode, padding, tagLength);
  }
}
