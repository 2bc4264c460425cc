package DrabeTor;

/**
 * Encryptor of the 128-bit-key, 64-bit-block profile of AesCipherSpec and AesParams: TEA, the
 * counterpart of AesDecryptor.
 */
class AesEncryptor extends BlockCipherBase {
  private int[] key;

  AesEncryptor(byte[] key, byte[] iv, int mode, int padding, int feedbackBits) {
    super(iv, 8, 8, mode, padding, feedbackBits);
    this.key = BlockTransforms.toInts(key);
    encrypting = true;
    canEncrypt = true;
  }

  /**
   * The salt length and iteration count are not used by this cipher.
   */
  AesEncryptor(byte[] key, byte[] iv, int mode, int padding, int saltLength, int iterationCount, int feedbackBits) {
    this(key, iv, mode, padding, feedbackBits);
  }

  @Override
  protected void processBlock() throws Exception {
    BlockTransforms.inverse(block, key);
  }
}
