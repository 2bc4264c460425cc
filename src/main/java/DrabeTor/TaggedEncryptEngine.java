package DrabeTor;

/**
 * IDEA encryptor, the counterpart of KeyedBlockCipher.
 */
class TaggedEncryptEngine extends BlockCipherBase {
  private short[] keySchedule = new short[52];

  TaggedEncryptEngine(byte[] key, byte[] iv, int mode, int padding, int feedbackBits) {
    super(iv, 8, 8, mode, padding, feedbackBits);
    SubkeyCipher.expandAlternateKey(key, keySchedule);
    encrypting = true;
    canEncrypt = true;
  }

  @Override
  protected void processBlock() throws Exception {
    SubkeyCipher.cipherBlock(block, keySchedule);
  }
}
