package DrabeTor;

/**
 * AES decryptor over the JDK cipher.
 */
class DecryptEngine extends JceCipherEngine {
  DecryptEngine(byte[] key, byte[] iv, int mode, int padding) throws CryptoException {
    super("AES", false, key, iv, mode, padding);
  }
}
