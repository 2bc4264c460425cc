package DrabeTor;

/**
 * Supplies table definitions to a connection context in place of the ones read from the server.
 */
public interface SchemaProvider {
}
