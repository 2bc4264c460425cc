package DrabeTor;

import java.io.IOException;

/**
 * Passes outbound data to an OutputSink; subclasses change the data on its way. writeRaw always
 * passes a byte unchanged.
 */
class OutputProcessor {
  protected final OutputSink sink;

  OutputProcessor(OutputSink sink) {
    this.sink = sink;
  }

  public void write(int b) {
    write(new byte[] { (byte) b }, 0, 1);
  }

  public void write(byte[] data, int offset, int length) {
    try {
      sink.write(data, offset, length);
    } catch (IOException e) {
      throw new WrappedException(e);
    }
  }

  public void writeRaw(int b) throws IOException {
    sink.write(b);
  }

  public void flush() throws IOException {
    sink.flush();
  }

  public void close() throws IOException {
    sink.end();
  }
}
