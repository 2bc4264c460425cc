package DrabeTor;

/**
 * Ciphers by name.
 */
class CipherFactory {
  static Object getInstance(String name) throws CryptoException {
    if ("RSA".equalsIgnoreCase(name))
      return new RsaCipher();
    throw new CryptoException("Unsupported cipher " + name + ".");
  }
}
