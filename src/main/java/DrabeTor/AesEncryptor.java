package DrabeTor;

/**
 * AES encryptor over the JDK cipher.
 */
class AesEncryptor extends JceCipherEngine {
  AesEncryptor(byte[] key, byte[] iv, int mode, int padding, int feedbackBits)
      throws CryptoException {
    super("AES", true, key, iv, mode, padding, feedbackBits);
  }

  /**
   * The salt length and iteration count are not used by this cipher.
   */
  AesEncryptor(byte[] key, byte[] iv, int mode, int padding, int saltLength, int iterationCount, int feedbackBits)
      throws CryptoException {
    this(key, iv, mode, padding, feedbackBits);
  }
}
