package DrabeTor;

/**
 * Takes the first count bytes of a buffer for transmission.
 */
interface ChunkSink {
  void write(byte[] buffer, int count);
}
