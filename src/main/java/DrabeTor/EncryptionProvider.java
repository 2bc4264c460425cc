package DrabeTor;

/**
 * Key and IV for encrypting a step's data.
 */
interface EncryptionProvider {
  byte[] getKey();

  byte[] getIv();
}
