package DrabeTor;

/**
 * Base of the commands run against a Session: takes the parsed query, the connection, the
 * settings row and the result writer from it.
 */
public abstract class CommandBase {
	protected QueryContext parsedQuery;
	protected Schema connection;
	protected ValueStore config;
	protected OutputWriter resultWriter;

	protected void init(Session session) throws ExecutionException {
		parsedQuery = (QueryContext) session.getAttribute("query");
		connection = (Schema) session.getAttribute("connection");
		config = (ValueStore) session.getAttribute("config");
		resultWriter = (OutputWriter) session.getAttribute("writer");
		if (parsedQuery == null || connection == null || config == null || resultWriter == null)
			throw new ExecutionException("Session", "The session has no query, connection, settings or result writer.");
	}
}
