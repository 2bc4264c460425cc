/*
 * Reads bytes from one of three sources chosen by the constructor: a RandomAccessFile, an
 * InputStream or an in-memory byte array. Each method checks them in that order (file, then
 * stream, then array). For a stream the class counts the bytes consumed, because a stream has no
 * file pointer and seek and length depend on that count.
 */
package DrabeTor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

class ByteReader
{
  // Fields
  private RandomAccessFile file     = null;
  private byte[] buffer        = null;
  private int pos        = 0;
  private InputStream stream       = null;
  /**
   * Advanced only by successful reads, so the -1 end marker is never counted.
   */
  private long streamPosition = 0;
  private long streamLength = -1;

  // Constructor, open mode is "r" or "rw".
  public ByteReader(String fname, String openMode) throws IOException
  {
    file = new RandomAccessFile(fname, openMode);
  }

  public ByteReader(File f, String openMode) throws IOException
  {
    file = new RandomAccessFile(f, openMode);
  }

  public ByteReader(InputStream is) throws IOException
  {
    this.stream = is;
  }

  // Returns -1 at the end of a file or stream; the byte array path throws instead.
  public int read() throws IOException
  {
	if (file != null)
      return file.read();
    else if (stream != null)
    {
      int ret = stream.read();
      if (ret > -1)
        streamPosition++;
      return ret;
    }
    else
    {
      if (pos >= buffer.length)
        throw new IOException("Byte array index out of bounds.");		

      // Masks the byte to 0..255, so a byte of 0xFF returns 255 and -1 stays free to mean end of
      // input.
      return buffer[pos++] & 0xff;
    }
  }

  // when there is no more byte, this function return -1.
  public int read(byte[] buf, int start, int len) throws IOException
  {
    if (file != null)
      return file.read(buf, start, len);
    else if (stream != null)
    {
      int ret = stream.read(buf, start, len);
      // Only positive counts move the position, because a stream returns -1 at its end and may
      // return 0 when len is 0.
      if (ret > 0)
        streamPosition += ret;
      return ret;
    }
    else
    {
      if (pos >= buffer.length)
        return -1;

      // Clamps a request that runs past the end: with 10 bytes, pos 8 and len 5, only 2 bytes are
      // copied and 2 is returned.
      if (len > (buffer.length - pos))
        len = buffer.length - pos;

      System.arraycopy(buffer, pos, buf, start, len);
      pos += len;

      return len;
    }
  }

  // when there is no more byte, this function return -1.
  public int read(byte[] buf) throws IOException
  {
    return read(buf, 0, buf.length);
  }

  // Set the file pointer of this reader.
  public void seek(long n) throws IOException
  {
    if (file != null)
      file.seek(n);
    else if (stream != null)
    {
      // A ByteArrayInputStream rewinds with reset. Any other stream must skip back by the bytes
      // already consumed, or seeking fails with code 130.
      if (stream instanceof ByteArrayInputStream)
		stream.reset();
      else if (stream.skip(-streamPosition) != -streamPosition)
        throw new WrappedException(130, "The specified stream does not support seeking.");
      stream.skip(n);
      streamPosition = n;
    }
    else
    {
      // n equal to the array length is allowed and leaves the reader at the end.
      if ((n < 0) || (n > buffer.length))
        throw new IOException("Array index out of bounds.");
      pos = (int)n;
    }
  }

  // Get the length of the underlying file.
  public long length() throws IOException
  {
    // For a stream, a length of zero or less counts as unknown. The result is then bytes consumed
    // plus what available() reports.
    if (file != null)
      return file.length();
    else if (stream != null)
      return (streamLength > 0) ? streamLength : streamPosition + stream.available();
    else
      return buffer.length;
  }

  // Close the file.
  public void close() throws IOException
  {
    if (file != null)
      file.close();
  }

  /**
   * Unlike read(), end of input throws instead of returning -1, because every byte value is a
   * valid result here.
   */
  public byte readByte() throws IOException
  {
    if (file != null)
      return file.readByte();
    else if (stream != null)
    {
      int ret = stream.read();
      if (ret < 0)
        throw new IOException("End of input reached.");
      streamPosition++;
      return (byte)ret;
    }
    else
    {
      if (pos == buffer.length)
        throw new IOException("End of input reached.");
      return buffer[pos++];
    }
  }
}
