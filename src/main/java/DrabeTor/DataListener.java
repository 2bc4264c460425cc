package DrabeTor;

/**
 * Receives data: as a slice of a buffer (HandshakeHandler) or as a whole payload with its status,
 * duration and operation type (ProcessingNode).
 */
public interface DataListener {
  void onData(byte[] data, int offset, int length);

  void onData(int status, long durationMs, int operationType, byte[] payload);
}
