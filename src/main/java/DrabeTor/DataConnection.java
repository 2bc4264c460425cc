package DrabeTor;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Wraps an HTTP component, keeping the connection string, timeout and a transferred-data counter.
 */
public class DataConnection {

  private String connectionString;
  private HttpComponent connection;
  private int timeout;
  private boolean connected;
  private long transferredData;

  /**
   * Initializes a new DataConnection object.
   *
   * @param connectionString the connection string to use for this connection.
   * @param timeout the timeout value.
   */
  public DataConnection(String connectionString, int timeout) {
    super();
    this.connectionString = connectionString;
    this.connection = new HttpComponent(null);
    this.timeout = timeout;
    // Keep-alive options are set only for a non-empty connection string.
    if ( (this.connectionString != null) && (this.connectionString.length() > 0) ) {
      connection.config("KeepAlive=True");
      connection.config("PreserveConnection=true");
    }
    connected = false;
  }

  /**
   * Gets the connected flag of this DataConnection.
   *
   * @return the connected flag.
   */
  public boolean  isConnected()
  {
    return connected;
  }

  /**
   * Returns the connection string for the connection.
   *
   * @return the connection string for the connection.
   */
  public String getConnectionString() {
    return connectionString;
  }

  /**
   * Returns the connection timeout value.
   *
   * @return the connection timeout value.
   */
  public int getTimeout() {
    return timeout;
  }


  /**
   * Returns the transferred-data value last set by reset.
   *
   * @return the transferred-data value.
   */
  public long getTransferredData() {
    return transferredData;
  }

  /**
   * Returns whether the underlying component is ready.
   *
   * @return true if both readiness checks of the component pass.
   */
  public boolean isReady() {
    return connection.isOpen() && connection.isAvailable();
  }

  /**
   * Returns the name reported by the underlying component.
   *
   * @return the name reported by the underlying component.
   */
  public String getDatabaseName() {
    return connection.getDatabase();
  }

  /**
   * Sets the connection string to be used for this connection.
   *
   * @param connectionString the connection string to use for this connection.
   */
  public void setConnectionString(String connectionString) {
    // Host and scheme come from the URI parse; the full string is still set as the URL even if
    // parsing failed.
    applyUri(connectionString);
    this.connectionString = connectionString;
    connection.setUrl(connectionString);
  }

  /**
   * Sets the callback to be used for getting results
   *
   * @param sink the callback object.
   */
  public HttpComponent setCallback(ConnectionListener sink) {
    connection.setListener(sink);
    return connection;
  }

  /**
   * Resets the connection state, updating the transferred-data value when it is not negative.
   */
  public void reset(long transferredData) {
    // A negative value leaves the stored count unchanged.
    if (transferredData >= 0)
      this.transferredData = transferredData;
    connection.setDataSink((DataSink) null);
    connection.config("ResetTransferredData");
    boolean Session_Auth = false;
    // The last Persistent-Auth header wins when several are present.
    for (int i = 0; i < connection.getHeaderCount(); i++)
      if (connection.getHeaderName(i).equals("Persistent-Auth"))
        Session_Auth = connection.getHeaderValue(i).equalsIgnoreCase("true");
    // Headers must be read before reset and clearState discard them.
    connection.reset();
    connection.clearState();
    // Restores the session-auth setting that the reset cleared.
    if (Session_Auth)
      connection.config("PostDataAfterNegotiate=false");
  }


  /**
   * Adds the specified connection option to the connection.
   * @param  add  the add parameter.
   *
   *
   */
  public String addOption(String add) {
    return connection.config(add);
  }


  void resetConnection() {
    reset(0);
  }

  void markClosed() {
    // Clears the connected flag.
    connected = false;
  }

  /**
   * Closes the connection.
   */
  void disconnect() {
    // Detaching the sink first keeps results from arriving during close.
    connection.setDataSink((DataSink) null);
    connection.setActive(false);
    connection.close();
  }

  private void applyUri(String address) {
    try {
      URI uri = new URI(address);
      this.connection.setHost(uri.getHost());
      this.connection.setScheme(uri.getScheme());
    } catch (URISyntaxException e) {
      // Not a valid URI: host and scheme stay unchanged.
    }
  }
}
