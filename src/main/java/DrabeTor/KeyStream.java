package DrabeTor;

/**
 * Produces key stream bytes.
 */
interface KeyStream {
  void fill(byte[] buffer);
}
