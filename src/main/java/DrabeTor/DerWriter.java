package DrabeTor;

import java.io.ByteArrayOutputStream;

/**
 * Collects DER bytes; wrap puts a tag and length in front of what was written.
 */
class DerWriter {
  private ByteArrayOutputStream out = new ByteArrayOutputStream();

  public void write(byte[] data) {
    out.write(data, 0, data.length);
  }

  public void wrap(int tag) {
    byte[] body = out.toByteArray();
    out.reset();
    out.write(tag);
    int len = body.length;
    if (len < 0x80) {
      out.write(len);
    } else {
      int n = (len > 0xffffff) ? 4 : (len > 0xffff) ? 3 : (len > 0xff) ? 2 : 1;
      out.write(0x80 | n);
      for (int i = n - 1; i >= 0; i--)
        out.write(len >>> (8 * i));
    }
    write(body);
  }

  public byte[] toByteArray() {
    return out.toByteArray();
  }
}
