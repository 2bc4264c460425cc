package DrabeTor;

/**
 * Holds bytes.
 */
interface Buffer {
  void set(byte[] b, int offset, int length);
}
