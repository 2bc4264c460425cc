package DrabeTor;

import java.io.ByteArrayOutputStream;

class ByteStream extends ByteArrayOutputStream {
  public void writeBytes(byte[] b) {
    write(b, 0, b.length);
  }
}
