package DrabeTor;

/**
 * Byte store over a Buffer that the subclass creates.
 */
abstract class AbstractBuffer {
  protected Buffer buffer;

  protected abstract Buffer createBuffer();

  public void setBuffer(byte[] data, int start, int length) {
    if (buffer == null)
      buffer = createBuffer();
    buffer.set(data, start, length);
  }
}
