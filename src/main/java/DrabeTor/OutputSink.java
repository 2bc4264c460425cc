/*
 * Output contract for writing raw bytes and Payload values, with settings for level, chunking,
 * auto-flush, encoding and length, and separate flush, end and close steps.
 */
package DrabeTor;

import java.io.IOException;

interface OutputSink
{
  void setLevel(int level);

  void setChunked(boolean useChunking) throws IOException;

  void writeValue(Payload value) throws IOException, ExceptionClassifier;

  void flush() throws ExceptionClassifier, IOException;

  void setAutoFlush(boolean flush);
  
  void write(final byte[] buff, final int offset, int length) throws IOException;
  
  void write(final int data) throws IOException;

  void end() throws ExceptionClassifier, IOException ;

  void close() throws IOException;
  
  void setEncoding(String value);
  
  void setLength(long value);
}
