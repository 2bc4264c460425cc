package DrabeTor;

import java.io.ByteArrayOutputStream;

/**
 * A step's input data and the buffer its result is written to.
 */
class TranslateStep {
  private final byte[] data;
  private final ByteArrayOutputStream output = new ByteArrayOutputStream();

  TranslateStep(byte[] data) {
    this.data = data;
  }

  public byte[] getData() {
    return data;
  }

  public ByteArrayOutputStream getOutput() {
    return output;
  }
}
