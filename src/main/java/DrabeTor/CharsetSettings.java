/*
 * Adapts a client connection and its environment into a SessionContext, resolving the server and
 * client charsets from named settings through Collation lookups. A missing or unknown charset name
 * falls back to Collation.DEFAULT_CHARSET with a width of 8. The other getters return the objects
 * passed to the constructor, and connection state is delegated to the wrapped connection.
 */
package DrabeTor;

import java.nio.charset.Charset;

final class CharsetSettings extends SessionContext
{
  private final ClientConnection settings;
  private final ScriptWriter writer;
  private final ConnectionAdapter context;
  private final Environment properties;
  private final ClientSession session;

  public CharsetSettings(ClientConnection sock, ConnectionAdapter adapter, Environment env, ScriptWriter w, ClientSession clientSession)
  {
    // The server name comes from the adapter; host, port and database come from the connection.
    super(adapter.server.getName(), sock.getHost(), sock.getPort(), sock.getDatabase());
    settings = sock;
    context = adapter;
    properties = env;
    writer = w;
    session = clientSession;
  }

  @Override
  public Charset getCharset()
  {
    Collation ct = Collation.forName(properties.settings.get(PropertyKeys.CHARSET));
    if (ct == null)
      return Collation.DEFAULT_CHARSET;
    return ct.getCharset();
  }

  @Override
  public int getCharsetWidth()
  {
    Collation ct = Collation.forName(properties.settings.get(PropertyKeys.CHARSET));
    if (ct == null)
      return 8;
    return ct.getWidth();
  }

  @Override
  public Charset getClientCharset()
  {
    // The national charset wins, and FALLBACK_CHARSET is read only when it is null or empty. A
    // name that Collation cannot resolve still ends at the default charset.
    String value = properties.settings.get(PropertyKeys.NATIONAL_CHARSET);
    if (StringUtil.isNullOrEmpty(value))
      value = properties.settings.get(PropertyKeys.FALLBACK_CHARSET);
    Collation ct = Collation.forName(value);
    if (ct != null)
      return ct.getCharset();
    return Collation.DEFAULT_CHARSET;
  }

  @Override
  public int getClientCharsetWidth()
  {
    String value = properties.settings.get(PropertyKeys.NATIONAL_CHARSET);
    if (StringUtil.isNullOrEmpty(value))
      value = properties.settings.get(PropertyKeys.FALLBACK_CHARSET);
    Collation ct = Collation.forName(value);
    if (ct != null)
      return ct.getWidth();
    return 8;
  }

  @Override
  public ScriptWriter getWriter()
  {
    return writer;
  }

  @Override
  public ConnectionAdapter getContext()
  {
    return context;
  }

  @Override
  public Environment getProperties()
  {
    return properties;
  }

  @Override
  public ClientSession getSession()
  {
    return session;
  }

  @Override
  public void disconnect() {
    // Skips the call when the connection already reports that it is not connected.
    if (settings.isConnected()) {
      settings.disconnect();
    }

  }

  @Override
  public boolean isConnected() {
    return settings.isConnected();
  }
}
