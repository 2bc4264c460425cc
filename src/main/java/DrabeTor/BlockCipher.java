package DrabeTor;

/**
 * The 8-byte block primitive of CipherStreamTask. It has only the forward direction: the task
 * runs with 8-bit feedback, where OFB and CFB take the forward cipher both ways.
 */
class BlockCipher {
  static void transform(byte[] block, CipherKey key) throws Exception {
    byte[] out = key.cipher.doFinal(block, 0, block.length);
    System.arraycopy(out, 0, block, 0, block.length);
  }
}
