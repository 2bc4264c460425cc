package DrabeTor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a stream in chunks of the given size into memory; with closeAtEnd the stream is closed
 * once its end is reached. The pool registers the reader itself; the type is not used here.
 */
public class PooledStreamReader {
  protected InputStream input;
  protected int chunkSize;
  protected boolean closeAtEnd;
  protected ByteArrayOutputStream data = new ByteArrayOutputStream();

  public PooledStreamReader(InputStream input, ReaderPool pool, int chunkSize, int type, boolean closeAtEnd) {
    this.input = input;
    this.chunkSize = chunkSize > 0 ? chunkSize : 4096;
    this.closeAtEnd = closeAtEnd;
  }

  public void readToEnd() throws IOException {
    byte[] chunk = new byte[chunkSize];
    int n;
    while ((n = input.read(chunk, 0, chunk.length)) != -1)
      data.write(chunk, 0, n);
    if (closeAtEnd)
      close();
  }

  public void close() throws IOException {
    input.close();
  }
}
