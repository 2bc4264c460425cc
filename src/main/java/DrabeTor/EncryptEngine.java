package DrabeTor;

/**
 * AES encryptor over the JDK cipher.
 */
class EncryptEngine extends JceCipherEngine {
  EncryptEngine(byte[] key, byte[] iv, int mode, int padding) throws CryptoException {
    super("AES", true, key, iv, mode, padding);
  }
}
