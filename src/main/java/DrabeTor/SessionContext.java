package DrabeTor;

import java.nio.charset.Charset;

/**
 * A client session of the wire-protocol server: the server and database it serves, the charsets
 * it talks in, and where it writes its packets.
 */
abstract class SessionContext
{
  protected final String serverName;
  protected final String host;
  protected final int port;
  protected final String database;

  protected SessionContext(String serverName, String host, int port, String database)
  {
    this.serverName = serverName;
    this.host = host;
    this.port = port;
    this.database = database;
  }

  /** The charset of the session's text. */
  public abstract Charset getCharset();

  /** The bits of a code unit of getCharset(). */
  public abstract int getCharsetWidth();

  /** The charset the client talks in. */
  public abstract Charset getClientCharset();

  /** The bits of a code unit of getClientCharset(). */
  public abstract int getClientCharsetWidth();

  public abstract ScriptWriter getWriter();

  public abstract ConnectionAdapter getContext();

  public abstract Environment getProperties();

  public abstract ClientSession getSession();

  public abstract void disconnect();

  public abstract boolean isConnected();
}
