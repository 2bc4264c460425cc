package DrabeTor;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Collects bytes and decodes them in the given charset; with no charset, one byte is one
 * character (ISO-8859-1).
 */
public class ByteStringBuilder {
  private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
  private String charset;

  public void setCharset(String charset) {
    this.charset = charset;
  }

  /** Appends the low 8 bits of value, so sign-extended bytes are taken as they were. */
  public void append(int value) {
    bytes.write(value & 0xFF);
  }

  public String build() {
    Charset cs = charset == null ? StandardCharsets.ISO_8859_1 : Charset.forName(charset);
    return new String(bytes.toByteArray(), cs);
  }
}
