package DrabeTor;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * OutputSink over an OutputStream. A level above 0 deflates the data at that level. Chunked
 * output frames each write as an HTTP/1.1 chunk and end writes the last chunk; with a declared
 * length, end checks that exactly that many bytes were written. Values are written as text in the
 * encoding (UTF-8 when none is set).
 */
class StreamOutputSink implements OutputSink {
  private final OutputStream out;
  private String encoding;
  private boolean chunked;
  private boolean autoFlush;
  private long length = -1;
  private long written;
  private boolean ended;
  private java.util.zip.Deflater deflater;

  StreamOutputSink(OutputStream out, String encoding) {
    this.out = out;
    this.encoding = encoding;
  }

  public void setLevel(int level) {
    deflater = (level > 0) ? new java.util.zip.Deflater(level) : null;
  }

  public void setChunked(boolean useChunking) {
    chunked = useChunking;
  }

  public void writeValue(Payload value) throws IOException {
    byte[] b = String.valueOf(value).getBytes(Charset.forName(encoding == null ? "UTF-8" : encoding));
    write(b, 0, b.length);
  }

  public void flush() throws IOException {
    out.flush();
  }

  public void setAutoFlush(boolean flush) {
    autoFlush = flush;
  }

  public void write(byte[] buff, int offset, int length) throws IOException {
    if (length == 0)
      return;
    written += length;
    if (deflater != null) {
      deflater.setInput(buff, offset, length);
      drain();
    } else {
      frame(buff, offset, length);
    }
  }

  private void drain() throws IOException {
    byte[] b = new byte[4096];
    int n;
    while ((n = deflater.deflate(b)) > 0)
      frame(b, 0, n);
  }

  private void frame(byte[] buff, int offset, int length) throws IOException {
    if (chunked)
      out.write((Integer.toHexString(length) + "\r\n").getBytes("US-ASCII"));
    out.write(buff, offset, length);
    if (chunked)
      out.write(new byte[] { '\r', '\n' });
    if (autoFlush)
      out.flush();
  }

  public void write(int data) throws IOException {
    write(new byte[] { (byte) data }, 0, 1);
  }

  public void end() throws IOException {
    if (ended)
      return;
    ended = true;
    if (deflater != null) {
      deflater.finish();
      drain();
    }
    if (chunked)
      out.write("0\r\n\r\n".getBytes("US-ASCII"));
    else if (length >= 0 && written != length)
      throw new IOException("Wrote " + written + " bytes where " + length + " were declared.");
    out.flush();
  }

  public void close() throws IOException {
    end();
    out.close();
  }

  public void setEncoding(String value) {
    encoding = value;
  }

  public void setLength(long value) {
    length = value;
  }
}
