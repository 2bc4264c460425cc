package DrabeTor;

/**
 * Names of the session variables in Environment.settings.
 */
public final class PropertyKeys
{
  /** The charset of the connection. */
  public static final String CHARSET = "character_set_connection";
  /** The charset the client says it talks in. */
  public static final String NATIONAL_CHARSET = "character_set_client";
  /** The server's charset, for a client that names none. */
  public static final String FALLBACK_CHARSET = "character_set_server";
}
