package DrabeTor;

/**
 * RC2 decryptor over the JDK cipher.
 */
class DecryptCipher extends JceCipherEngine {
  DecryptCipher(byte[] key, byte[] iv, int mode, int padding, int feedbackBits)
      throws CryptoException {
    super("RC2", false, key, iv, mode, padding, feedbackBits);
  }
}
