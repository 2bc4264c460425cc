package DrabeTor;

/**
 * What a provider works within: the connection it serves.
 */
public class ConnectionContext {
	private final Schema connection;

	public ConnectionContext(Schema connection) {
		this.connection = connection;
	}

	public Schema getConnection() {
		return connection;
	}
}
