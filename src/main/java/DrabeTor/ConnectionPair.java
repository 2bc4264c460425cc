package DrabeTor;

/**
 * This is an immutable holder; both references are stored as given and may be null.
 */
public final class ConnectionPair {
  private final ConnectionHandle connection;
  private final ConnectionContext context;

  public ConnectionPair(ConnectionHandle connection, ConnectionContext context) {
    this.connection = connection;
    this.context = context;
  }

  public ConnectionHandle getConnection() {
    return connection;
  }

  public ConnectionContext getContext() {
    return context;
  }
}
