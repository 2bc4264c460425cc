package DrabeTor;

import java.io.ByteArrayOutputStream;

/**
 * A node that registers with a ListenerRegistry and keeps the data it is given, with the status
 * of the last part.
 */
public abstract class DataNode {
  private final ByteArrayOutputStream data = new ByteArrayOutputStream();
  private int status = 0;

  protected abstract void register(ListenerRegistry registry);

  protected abstract void unregister(ListenerRegistry registry);

  /** Buffer slices carry no status of their own and are kept with status 0. */
  public void onData(byte[] buffer, int offset, int length) {
    processData(0, buffer, offset, length);
  }

  protected void processData(int status, byte[] buffer, int offset, int length) {
    this.status = status;
    data.write(buffer, offset, length);
  }

  public int getStatus() {
    return status;
  }

  public byte[] getData() {
    return data.toByteArray();
  }
}
