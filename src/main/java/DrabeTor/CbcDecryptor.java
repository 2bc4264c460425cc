package DrabeTor;

/**
 * RC2 decryptor over the JDK cipher.
 */
class CbcDecryptor extends JceCipherEngine {
  CbcDecryptor(byte[] key, byte[] iv, int mode, int padding) throws CryptoException {
    super("RC2", false, key, iv, mode, padding);
  }
}
