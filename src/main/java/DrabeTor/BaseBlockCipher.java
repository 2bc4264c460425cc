package DrabeTor;

/**
 * Settings of a symmetric cipher: legal and current sizes in bits, mode (1 CBC, 2 ECB, 3 OFB,
 * 4 CFB; the transforms refuse 5, CTS), padding (1 none, 2 PKCS#7), key and IV; subclasses make
 * the transforms.
 */
public abstract class BaseBlockCipher {
  protected KeySizeRange[] legalKeySizes;
  protected KeySizeRange[] legalBlockSizes;
  protected int blockSize;
  protected int feedbackSize;
  protected int keySize;
  protected int mode;
  protected int padding;
  protected byte[] key;
  protected byte[] iv;

  public abstract void generateKey() throws CryptoException;

  public abstract void generateIv() throws CryptoException;

  public abstract CipherEngine createEncryptor(byte[] key, byte[] iv) throws CryptoException;

  public abstract CipherEngine createDecryptor(byte[] key, byte[] iv) throws CryptoException;

  public void setKey(byte[] key) throws CryptoException {
    boolean legal = false;
    for (int i = 0; i < legalKeySizes.length; i++)
      legal |= legalKeySizes[i].contains(key.length * 8);
    if (!legal)
      throw new CryptoException("Specified key is not a valid size for this algorithm.");
    this.key = key.clone();
    this.keySize = key.length * 8;
  }

  public void setIv(byte[] iv) throws CryptoException {
    this.iv = iv.clone();
  }

  public CipherEngine createEncryptor() throws CryptoException {
    if (key == null) generateKey();
    if (iv == null) generateIv();
    return createEncryptor(key, iv);
  }

  public CipherEngine createDecryptor() throws CryptoException {
    if (key == null) generateKey();
    if (iv == null) generateIv();
    return createDecryptor(key, iv);
  }
}
