package DrabeTor;

/**
 * Encryptor of CipherConfig: RC5, its block as long as the IV (CipherConfig sizes the IV from
 * feedbackSize), which gives RC5-32/12 with the 8-byte default.
 */
class CipherEncryptor extends BlockCipherBase {
  private long[] schedule;

  CipherEncryptor(byte[] key, byte[] iv, int mode, int padding) throws CryptoException {
    super(iv, iv.length, iv.length, mode, padding, iv.length * 8);
    schedule = Rc5Core.expandKey(key, iv.length);
    encrypting = true;
    canEncrypt = true;
  }

  @Override
  protected void processBlock() throws Exception {
    Rc5Core.encryptBlock(block, schedule);
  }
}
