package DrabeTor;

/**
 * Decryptor of the 128-bit-key, 64-bit-block profile of AesCipherSpec and AesParams: the TEA
 * transform of PackedIntBlock.
 */
class AesDecryptor extends PackedIntBlock {
  AesDecryptor(byte[] key, byte[] iv, int mode, int padding, int feedbackBits) {
    super(key, iv, mode, padding, feedbackBits);
  }

  /**
   * The salt length and iteration count are not used by this cipher.
   */
  AesDecryptor(byte[] key, byte[] iv, int mode, int padding, int saltLength, int iterationCount, int feedbackBits) {
    this(key, iv, mode, padding, feedbackBits);
  }
}
