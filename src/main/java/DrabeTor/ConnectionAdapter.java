package DrabeTor;

/**
 * Joins a client connection to the wire-protocol server that accepted it.
 */
public class ConnectionAdapter
{
  public final Server server;

  public ConnectionAdapter(Server server)
  {
    this.server = server;
  }

  /** The server as its sessions name it. */
  public static class Server
  {
    private final String name;

    public Server(String name)
    {
      this.name = name;
    }

    public String getName()
    {
      return name;
    }
  }
}
