package DrabeTor;

/**
 * A bulk AES encryption/decryption engine.
 */
public class AesCipher extends BaseBlockCipher
{

  public AesCipher()
  {
    // Set the default protection strength.
    keySpecs = new CipherParamSpec[] { new CipherParamSpec(128, 256, 64) };
    ivSpecs = new CipherParamSpec[] { new CipherParamSpec(128, 128, 0) };

    blockSize = 128;
    ivSize = 128;
    keySize = 256; // By default, use the top protection level.
    cipherMode = 1;
    paddingMode = 1;
  }

  @Override
  public void generateKey() throws CryptoException
  {
    // Sizes are in bits and are divided by 8 to get bytes, so the default 256-bit key needs 32
    // random bytes.
    setKey(SecureRandomUtil.generateBytes(keySize/8));
  }

  @Override
  public void generateIv() throws CryptoException
  {
    setIv(SecureRandomUtil.generateBytes(ivSize/8));
  }

  @Override
  public CipherEngine createEncryptor(byte[] key, byte[] iv) throws CryptoException
  {
    return new EncryptEngine(key, iv, cipherMode, paddingMode);
  }

  @Override
  public CipherEngine createDecryptor(byte[] key, byte[] iv) throws CryptoException
  {
    return new DecryptEngine(key, iv, cipherMode, paddingMode);
  }

}
