package DrabeTor;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Key of BlockCipher.transform: the JDK's RC2 forward cipher on one 8-byte block.
 */
class CipherKey {
  Cipher cipher;

  public void setKey(byte[] key) {
    try {
      cipher = Cipher.getInstance("RC2/ECB/NoPadding");
      cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "RC2"));
    } catch (java.security.GeneralSecurityException e) {
      throw new CryptoException(e);
    }
  }
}
