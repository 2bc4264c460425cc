package DrabeTor;

import java.io.InputStream;

/**
 * Input stream over count bytes of a buffer from offset. When the buffer is marked encrypted,
 * transform runs once on the whole buffer before the first byte is read, so the page size does
 * not change what is read.
 */
abstract class BufferedStream extends InputStream {
  protected byte[] buffer;
  protected boolean encrypted;
  protected boolean initialized;
  private int pos;
  private int end;
  private boolean transformed;

  BufferedStream(byte[] buffer, int capacity, int limit, int offset, int count, int pageSize) {
    this.buffer = buffer;
    this.pos = offset;
    this.end = Math.min(offset + count, Math.min(capacity, limit));
  }

  protected abstract void transform() throws Exception;

  @Override
  public int read() throws java.io.IOException {
    if (encrypted && initialized && !transformed) {
      try {
        transform();
      } catch (Exception e) {
        throw new java.io.IOException(e);
      }
      transformed = true;
    }
    return pos < end ? buffer[pos++] & 0xff : -1;
  }
}
