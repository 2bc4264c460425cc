package DrabeTor;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A growable byte buffer; reset empties it. Text goes in and out as UTF-8.
 */
public class Tally extends ByteArrayOutputStream {
  public void set(byte[] data) {
    reset();
    write(data, 0, data.length);
  }

  public void set(String text) {
    set(text.getBytes(StandardCharsets.UTF_8));
  }

  /** The first length bytes of the text. */
  public void set(String text, int length) {
    reset();
    write(text.getBytes(StandardCharsets.UTF_8), 0, length);
  }

  /** The first length bytes of data. */
  public void set(byte[] data, int length) {
    reset();
    write(data, 0, length);
  }

  public void set(Tally other) {
    set(other.toByteArray());
  }

  public String getString() {
    return new String(buf, 0, count, StandardCharsets.UTF_8);
  }

  public byte[] getBytes() {
    return toByteArray();
  }

  public byte[] getBuffer() {
    return toByteArray();
  }

  public String asString() {
    return getString();
  }

  /** The bytes from offset to the end. */
  public byte[] getBytesFrom(int offset) {
    return java.util.Arrays.copyOfRange(buf, offset, count);
  }

  public int length() {
    return count;
  }

  public int getLength() {
    return count;
  }

  /** Cuts the content to length bytes. */
  public void setLength(int length) {
    count = Math.min(length, count);
  }

  public boolean contentEquals(byte[] data) {
    return contentEquals(data, data.length);
  }

  /** True when the content is the first length bytes of data. */
  public boolean contentEquals(byte[] data, int length) {
    if (length != count)
      return false;
    for (int i = 0; i < length; i++)
      if (buf[i] != data[i])
        return false;
    return true;
  }

  public void clear() {
    reset();
  }

  public void append(String text) {
    byte[] b = text.getBytes(StandardCharsets.UTF_8);
    write(b, 0, b.length);
  }

  /** The first length bytes of data. */
  public void append(byte[] data, int length) {
    write(data, 0, length);
  }

  public void append(char c) {
    append(String.valueOf(c));
  }

  public void append(int n) {
    append(Integer.toString(n));
  }

  public void replace(String target, String replacement) {
    set(getString().replace(target, replacement));
  }

  public void trim() {
    set(getString().trim());
  }
}
