/*
 * Holds a connection and its context in final fields, so the two travel together as one value and
 * neither can be reassigned after construction.
 */
package DrabeTor;

public final class ConnectionPair {
  private final BaseConnection connection;
  private final ConnectionContext context;

  public ConnectionPair(BaseConnection connection, ConnectionContext context) {
    this.connection = connection;
    this.context = context;
  }

  public BaseConnection getConnection() {
    return connection;
  }

  public ConnectionContext getContext() {
    return context;
  }
}
