package DrabeTor;

import java.security.spec.AlgorithmParameterSpec;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * CipherEngine over a JDK cipher, with the mode and padding numbers of BaseBlockCipher. An
 * authenticated decryptor takes the expected tag, which is checked by doFinal.
 */
class JceCipherEngine implements CipherEngine {
  private static final String[] MODES = { null, "CBC", "ECB", "OFB", "CFB" };
  private static final String[] PADDINGS = { null, "NoPadding", "PKCS5Padding" };
  private Cipher cipher;
  private byte[] tag;
  private boolean finished;

  JceCipherEngine(String algorithm, boolean encrypt, byte[] key, byte[] iv, int mode, int padding)
      throws CryptoException {
    this(algorithm, encrypt, key, iv, mode, padding, 0);
  }

  /**
   * feedbackBits sets the segment of modes 3 and 4; 0 keeps the JDK's, a whole block.
   */
  JceCipherEngine(String algorithm, boolean encrypt, byte[] key, byte[] iv, int mode, int padding,
      int feedbackBits) throws CryptoException {
    this(algorithm + "/" + MODES[check(mode, padding)] + (mode >= 3 && feedbackBits > 0 ? "" + feedbackBits : "")
        + "/" + PADDINGS[padding], algorithm, encrypt, key, mode == 2 ? null : new IvParameterSpec(iv), null, null);
  }

  JceCipherEngine(String transformation, String algorithm, boolean encrypt, byte[] key,
      AlgorithmParameterSpec params, byte[] additionalData, byte[] tag) throws CryptoException {
    try {
      cipher = Cipher.getInstance(transformation);
      cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, algorithm), params);
      if (additionalData != null && additionalData.length > 0)
        cipher.updateAAD(additionalData);
    } catch (java.security.GeneralSecurityException e) {
      throw new CryptoException(e);
    }
    this.tag = tag;
  }

  private static int check(int mode, int padding) throws CryptoException {
    if (mode < 1 || mode > 4 || padding < 1 || padding > 2)
      throw new CryptoException("Cipher mode " + mode + " with padding " + padding + " is not supported.");
    return mode;
  }

  public boolean isInitialized() {
    return cipher != null;
  }

  public boolean isFinished() {
    return finished;
  }

  public int getBlockSize() {
    return cipher.getBlockSize();
  }

  public int getOutputSize() {
    return cipher.getBlockSize();
  }

  public int processBytes(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset)
      throws Exception {
    return cipher.update(input, inputOffset, inputLength, output, outputOffset);
  }

  public byte[] doFinal(byte[] input, int inputOffset, int inputLength) throws Exception {
    finished = true;
    if (tag == null)
      return cipher.doFinal(input, inputOffset, inputLength);
    cipher.update(input, inputOffset, inputLength);
    return cipher.doFinal(tag);
  }
}
