package DrabeTor;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A class used to hold temporarily data provided to it and pass it to a wrapped <code>ChunkSink</code> for
 * transmission.
 *
 */
class BufferedChunkOutputStream extends OutputStream {

  private ChunkSink sink = null;
  /**
   * Buffer is fixed at 131072 bytes and allocated once per stream.
   */
  protected byte[] buffer = new byte[BUFFER_LEN];
  protected int count;

  /**
   * The buffer length this stream should use.
   */
  private static final int BUFFER_LEN = 131072;

  /**
   * Creates a new instance of a <code>BufferedChunkOutputStream</code> that writes to the specified
   * <code>ChunkSink</code>.
   *
   * @param sink The <code>ChunkSink</code> to write data to when the internal buffer is full.
   */
  BufferedChunkOutputStream(ChunkSink sink) {
    this.sink = sink;
  }

  /**
   * Buffers the specified byte value, passing the buffer to the <code>ChunkSink</code> first if it is full.
   *
   * @param b Byte to write to the buffer.
   * @throws IOException Thrown if there is a problem writing to the sink
   */
  public void write(int b) throws IOException {
    // Flush happens lazily on the write after the buffer fills, so a full buffer can sit unsent
    // until the next byte, flush or close.
    if (count >= BUFFER_LEN) {
      flushBuffer();
    }
    // Only the low 8 bits of the int are kept, matching OutputStream.write(int).
    buffer[count++] = (byte) (b & 255);
  }

  /**
   * Writes the specified buffer to the <code>ChunkSink</code>.
   *
   * @param b Byte array containing the data to write.
   * @throws IOException Thrown if there is a problem writing to the sink
   */
  public void write(byte[] b) throws IOException {
    write(b, 0, b.length);
  }

  /**
   * Writes the specified buffer to the <code>ChunkSink</code>.
   *
   * @param b Byte array containing the data to write.
   * @param off Offset into the byte array to start reading.
   * @param len Number of bytes to write
   * @throws IOException Thrown if there is a problem writing to the sink
   */
  public void write(byte[] b, int off, int len) throws IOException {
    if (b == null) {
      throw new NullPointerException();
    }
    if ((off < 0) || (off > b.length) || (len < 0) ||
            ((off + len) > b.length) || ((off + len) < 0)) {
      throw new IndexOutOfBoundsException();
    }
    if (len == 0) {
      return;
    }
    // Copies byte by byte so buffer boundaries are handled by write(int).
    for (int i = 0; i < len; i++) {
      write(b[off + i]);
    }
  }

  /**
   * Forces any buffered data to be written to the <code>ChunkSink</code>.
   *
   * @throws IOException Thrown if there is a problem writing to the sink
   */
  public void flush() throws IOException {
    flushBuffer();
  }

  /**
   * Forces any buffered data to be written to the <code>ChunkSink</code>.
   *
   * @throws IOException Thrown if there is a problem writing to the sink
   */
  public void close() throws IOException {
    // Close only flushes; the sink is not closed and the stream stays usable.
    flushBuffer();
  }

  /**
   * Sends the buffered count even when it is zero; without a sink every flush fails with error
   * 106.
   */
  protected void flushBuffer() throws WrappedException {
    if (sink == null) {
      throw new WrappedException(106, ErrorMessages.get(106));
    }
    sink.write(buffer, count);
    // Reset only after the sink accepted the data, so a failed write keeps the bytes for retry.
    count = 0;
  }
}
