package DrabeTor;

/**
 * RC2 encryptor over the JDK cipher.
 */
class CbcEncryptor extends JceCipherEngine {
  CbcEncryptor(byte[] key, byte[] iv, int mode, int padding) throws CryptoException {
    super("RC2", true, key, iv, mode, padding);
  }
}
