package DrabeTor;

/**
 * What a query rewriter works with: the connection whose functions it resolves, and the functions it
 * must leave as they are.
 */
public class QueryOptions {
	public final Schema connection;
	public final String[] excludedFunctions;

	public QueryOptions(Schema connection, String[] excludedFunctions) {
		this.connection = connection;
		this.excludedFunctions = excludedFunctions == null ? new String[0] : excludedFunctions;
	}
}
