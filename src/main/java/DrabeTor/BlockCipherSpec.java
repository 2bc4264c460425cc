package DrabeTor;

/// <summary>
/// Specifies a BlockCipher instance.
/// </summary>
public class BlockCipherSpec extends CipherBase
{
    /// <summary>
    /// Initializes new instance of the BlockCipherSpec class.
    /// </summary>
    public BlockCipherSpec()
    {
        keySizeRanges = new TagLengthRange[1];
        ivSizeRanges = new TagLengthRange[1];
        // Key sizes from 40 to 128 bits in steps of 8; the IV is fixed at 64 bits.
        keySizeRanges[0] = new TagLengthRange(40, 128, 8);
        ivSizeRanges[0] = new TagLengthRange(64, 64, 0);
        blockSize = 64;
        tagSize = 64;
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
    public AuthResult createEncryptor(byte[] key, byte[] iv) throws CryptoException
    {
        return new EncryptCipher(key, iv, mode, padding, tagSize);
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
    public AuthResult createDecryptor(byte[] key, byte[] iv) throws CryptoException
    {
        return new DecryptCipher(key, iv, mode, padding, tagSize);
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
