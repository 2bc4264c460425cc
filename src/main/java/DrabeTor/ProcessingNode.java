/*
 * DataNode that registers itself as the registry's listener and passes each whole payload to
 * processData, ignoring the duration and operation type.
 */
package DrabeTor;

public class ProcessingNode extends DataNode implements DataListener {

  @Override
  protected void register(ListenerRegistry registry) {
    registry.setListener(this);
  }

  @Override
  protected void unregister(ListenerRegistry registry) {
    registry.setListener((DataListener) null);
  }

  @Override
  public void onData(int status, long durationMs, int operationType, byte[] payload) {
    super.processData(status, payload, 0, payload.length);
  }
}
