package DrabeTor;

/**
 * What a client gives to open a session beyond the database and user name.
 */
public class ConnectionInfo {
}
