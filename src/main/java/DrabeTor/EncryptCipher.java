package DrabeTor;

/**
 * RC2 encryptor over the JDK cipher.
 */
class EncryptCipher extends JceCipherEngine {
  EncryptCipher(byte[] key, byte[] iv, int mode, int padding, int feedbackBits)
      throws CryptoException {
    super("RC2", true, key, iv, mode, padding, feedbackBits);
  }
}
