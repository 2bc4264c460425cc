package DrabeTor;

/**
 * Decryptor of CipherConfig, the counterpart of CipherEncryptor: RC5 on a block as long as the IV.
 */
class CipherDecryptor extends BlockCipherBase {
  private long[] schedule;

  CipherDecryptor(byte[] key, byte[] iv, int mode, int padding) throws CryptoException {
    super(iv, iv.length, iv.length, mode, padding, iv.length * 8);
    schedule = Rc5Core.expandKey(key, iv.length);
    canDecrypt = true;
  }

  @Override
  protected void processBlock() throws Exception {
    if (mode == 3 || mode == 4)
      Rc5Core.encryptBlock(block, schedule);
    else
      Rc5Core.decryptBlock(block, schedule);
  }
}
