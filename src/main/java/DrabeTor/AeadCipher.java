/*
 * Abstract base for authenticated ciphers that holds a nonce, additional data and a tag length,
 * and sends every engine request to one of two abstract initializers that subclasses supply. The
 * no-argument factories use the inherited iv and key fields and call generateIv when iv is null.
 * The two-argument ones take block and key from the caller. createAlgorithm picks a concrete mode
 * by numeric id.
 */
package DrabeTor;

public abstract class AeadCipher extends BaseBlockCipher {
  protected byte[] nonce = new byte[0];
  private byte[] additionalData = new byte[0];
  private int tagLength;
  /**
   * Stays null unless a subclass fills it, and isValidTagLength walks it without a null check, so
   * it must be set before setTagLength is called.
   */
  protected KeySizeRange[] validTagLengths = null;

  public void setAdditionalData(byte[] additionalData) {
    // A copy is stored, so later changes to the caller's array do not alter the stored data.
    this.additionalData = additionalData.clone();
  }

  public void setNonce(byte[] nonce) throws CryptoException {
    this.nonce = nonce;
  }

  public int getTagLength() {
    return this.tagLength;
  }

  public void setTagLength(int tagLength) throws CryptoException {
    // A rejected length throws and leaves the previous tagLength in place.
    if (!this.isValidTagLength(tagLength))
      throw new CryptoException("Tag length is not valid.");
    this.tagLength = tagLength;
  }

  @Override
  public void setKey(byte[] tag) {
    this.key = tag.clone();
  }

  public boolean trySetTag(byte[] tag) {
    // The byte count is turned into bits, so a 16-byte tag is checked as 128; acceptsLength
    // accepts anything unless a subclass overrides it.
    if (this.acceptsLength(tag.length * 8)) {
      this.key = tag.clone();
      return true;
    }
    return false;
  }

  public abstract CipherEngine initialize(byte[] iv, byte[] key, byte[] additionalData) throws CryptoException;

  public abstract CipherEngine initializeWithAad(byte[] iv, byte[] key, byte[] additionalData, byte[] nonce)
      throws CryptoException;

  @Override
  public CipherEngine createEncryptor() throws CryptoException {
    // An iv is made only when none exists, so repeated calls reuse it.
    if (this.iv == null)
      this.generateIv();
    return this.encryptWithNonce(this.iv, this.key, this.additionalData);
  }

  @Override
  public CipherEngine createDecryptor() throws CryptoException {
    return this.encryptWithAad(this.iv, this.key, this.additionalData);
  }

  @Override
  public CipherEngine createEncryptor(byte[] block, byte[] key) throws CryptoException {
    return this.initialize(block, key, this.additionalData);
  }

  @Override
  public CipherEngine createDecryptor(byte[] block, byte[] key) throws CryptoException {
    return this.initializeWithAad(block, key, this.additionalData, this.nonce);
  }

  public CipherEngine encryptWithNonce(byte[] plaintext, byte[] key, byte[] nonce) throws CryptoException {
    return this.initialize(plaintext, key, nonce);
  }

  public CipherEngine encryptWithAad(byte[] plaintext, byte[] key, byte[] aad) throws CryptoException {
    return this.initializeWithAad(plaintext, key, aad, this.nonce);
  }

  public static AeadCipher createAlgorithm(int algorithmId) throws CryptoException {
    if (algorithmId == 0)
      return new AesGcmMode();
    if (algorithmId == 1)
      return new AlternateAeadMode();
    // Any id other than 0 or 1 ends here.
    throw new CryptoException("Cryptographic algorithmId " + algorithmId + " is not supported.");
  }

  private boolean isValidTagLength(int tagLength) {
    for (int i = 0; i < this.validTagLengths.length; ++i) {
      KeySizeRange range = this.validTagLengths[i];
      // Each range is enumerated from min to max by step: min 96, max 128, step 8 accepts 96, 104
      // and so on up to 128, and rejects 100.
      for (int j = range.getMin(); j <= range.getMax(); j += range.getStep()) {
        if (j == tagLength)
          return true;
      }
    }
    return false;
  }

  protected boolean acceptsLength(int tagLength) {
    return true;
  }
}
