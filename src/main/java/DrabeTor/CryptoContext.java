package DrabeTor;

import javax.crypto.Cipher;

/**
 * Keeps the cipher an Encryptor made, so later calls reuse it.
 */
class CryptoContext {
  Cipher cipher;
}
