package DrabeTor;

/**
 * A client connection of the server side.
 */
public interface ClientConnection {
  /** Sends length bytes of buffer from offset; flags 1 sends them at once. */
  void send(byte[] buffer, int offset, int length, int flags);

  int getId();

  String getHost();

  int getPort();

  /** The database the client connected to. */
  String getDatabase();

  boolean isConnected();

  void disconnect();
}
