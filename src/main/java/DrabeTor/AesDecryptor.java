package DrabeTor;

/**
 * AES decryptor over the JDK cipher.
 */
class AesDecryptor extends JceCipherEngine {
  AesDecryptor(byte[] key, byte[] iv, int mode, int padding, int feedbackBits)
      throws CryptoException {
    super("AES", false, key, iv, mode, padding, feedbackBits);
  }

  /**
   * The salt length and iteration count are not used by this cipher.
   */
  AesDecryptor(byte[] key, byte[] iv, int mode, int padding, int saltLength, int iterationCount, int feedbackBits)
      throws CryptoException {
    this(key, iv, mode, padding, feedbackBits);
  }
}
