package DrabeTor;

/**
 * Deciphers buffers in place with TEA, 8 bytes at a time; a shorter tail stays as it is.
 */
class CipherUtil {
  static void expandKey(byte[] key, int[] schedule) {
    System.arraycopy(BlockTransforms.toInts(key), 0, schedule, 0, 4);
  }

  static void decrypt(byte[] buffer, int[] schedule) {
    for (int i = 0; i + 8 <= buffer.length; i += 8)
      BlockTransforms.forward(buffer, i, schedule);
  }
}
