package DrabeTor;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in CBC mode with PKCS#7 padding; the key length picks AES-128, -192 or -256.
 */
class Encryptor {
  /** With prependIv the IV is written in front of the encrypted data. */
  static byte[] encrypt(CryptoContext context, byte[] data, byte[] key, byte[] iv, boolean prependIv)
      throws java.security.GeneralSecurityException {
    if (context.cipher == null)
      context.cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    context.cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
    byte[] encrypted = context.cipher.doFinal(data);
    if (!prependIv)
      return encrypted;
    byte[] out = new byte[iv.length + encrypted.length];
    System.arraycopy(iv, 0, out, 0, iv.length);
    System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
    return out;
  }
}
