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

  public String getString() {
    return new String(buf, 0, count, StandardCharsets.UTF_8);
  }

  public byte[] getBytes() {
    return toByteArray();
  }

  public int length() {
    return count;
  }

  public void clear() {
    reset();
  }

  public void append(String text) {
    byte[] b = text.getBytes(StandardCharsets.UTF_8);
    write(b, 0, b.length);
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
