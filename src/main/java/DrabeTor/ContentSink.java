/*
 * Interface for an output destination that accepts bytes, raw bytes, plain text, a numeric code
 * with text, and header and trailer records that carry a name, type, encoding and flag array, plus
 * flush and close.
 */
package DrabeTor;

public abstract interface ContentSink
{
  public abstract void writeBytes(byte[] data, int offset, int length);

  public abstract void writeCode(int code, String text);

  public abstract void writeHeader(byte[] data, String name, String type, String encoding, boolean[] flags);

  public abstract void flush();

  public abstract void writeRaw(byte[] data, int offset, int length);

  public abstract void close();

  public abstract void writeTrailer(byte[] data, String name, String type, String encoding, boolean[] flags);

  public abstract void writeText(String text);
}
