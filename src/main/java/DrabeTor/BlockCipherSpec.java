package DrabeTor;

/// <summary>
/// Specifies a BlockCipher instance.
/// </summary>
public class BlockCipherSpec extends BaseBlockCipher
{
    /// <summary>
    /// Initializes new instance of the BlockCipherSpec class.
    /// </summary>
    public BlockCipherSpec()
    {
        legalKeySizes = new KeySizeRange[1];
        legalBlockSizes = new KeySizeRange[1];
        // Key sizes from 40 to 128 bits in steps of 8; the IV is fixed at 64 bits.
        legalKeySizes[0] = new KeySizeRange(40, 128, 8);
        legalBlockSizes[0] = new KeySizeRange(64, 64, 0);
        blockSize = 64;
        feedbackSize = 64;
        keySize = 128;
        mode = 1;
        padding = 1;
    }

    /// <summary>
    /// Creates encryption cipher (inherits from base class object).
    /// </summary>
    /// <param name="key">Key.</param>
    /// <param name="iv">Initialization vector.</param>
    /// <returns>
    /// Instance of encryption cipher (inherits from base class object).
    /// </returns>
    @Override
    public CipherEngine createEncryptor(byte[] key, byte[] iv) throws CryptoException
    {
        return new EncryptCipher(key, iv, mode, padding, feedbackSize);
    }

    /// <summary>
    /// Creates decryption cipher (inherits from base class object).
    /// </summary>
    /// <param name="key">Key.</param>
    /// <param name="iv">Initialization vector.</param>
    /// <returns>
    /// Instance of decryption cipher (inherits from base class object).
    /// </returns>
    @Override
    public CipherEngine createDecryptor(byte[] key, byte[] iv) throws CryptoException
    {
        return new DecryptCipher(key, iv, mode, padding, feedbackSize);
    }

    /// <summary>
    /// Generates a random symmetric key of the appropriate size for this object's current algorithm.
    /// </summary>
    @Override
    public void generateKey() throws CryptoException
    {
        // keySize is in bits, so the default 128 gives a 16-byte key.
        setKey(SecureRandomUtil.randomBytes(keySize / 8));
    }

    /// <summary>
    /// Generates a random initialization vector of the appropriate size for this object's current algorithm.
    /// </summary>
    @Override
    public void generateIv() throws CryptoException
    {
        // The IV is one block long: 64 bits, that is 8 bytes.
        setIv(SecureRandomUtil.randomBytes(blockSize / 8));
    }

    /// <summary>
    /// Sets the raw symmetric key to be used by this object.
    /// </summary>
    /// <param name="key">Raw key to be used.</param>
    @Override
    public void setKey(byte[] key) throws CryptoException
    {
        super.setKey(key);
    }
}
