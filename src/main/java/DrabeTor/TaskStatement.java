package DrabeTor;

/**
 * What a write task runs: the statement, and the target its rows go to (null for the statement's
 * own table).
 */
public class TaskStatement {
	private final HttpRequest query;
	private final IntoClause target;

	public TaskStatement(HttpRequest query, IntoClause target) {
		this.query = query;
		this.target = target;
	}

	public HttpRequest getQuery() {
		return query;
	}

	public IntoClause getTarget() {
		return target;
	}
}
