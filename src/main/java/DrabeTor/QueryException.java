package DrabeTor;

/**
 * An error raised while a query is parsed, built or run.
 */
public class QueryException extends ExecutionException {

	public QueryException(String message) {
		super("Query", message);
	}

	public QueryException(Throwable cause) {
		super("Query", cause.getMessage(), cause);
	}
}
