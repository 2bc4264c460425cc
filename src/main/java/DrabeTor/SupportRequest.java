package DrabeTor;

/**
 * A statement to check against the server's capabilities, with the check's options (1: the whole
 * statement).
 */
public class SupportRequest {
	public final QueryContext query;
	public final int options;

	public SupportRequest(QueryContext query, int options) {
		this.query = query;
		this.options = options;
	}
}
