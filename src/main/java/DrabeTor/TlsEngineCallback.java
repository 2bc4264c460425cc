package DrabeTor;

/**
 * The side of a TLS adapter that the connection drives: outbound application data, inbound
 * records, and the listener of decrypted data.
 */
interface TlsEngineCallback {
  void startHandshake();

  void handleInbound(byte[] buffer, int offset, int length) throws WrappedException;

  void handleHandshake(byte[] buffer, int offset, int length) throws WrappedException;

  void setListener(DataListener listener);
}
