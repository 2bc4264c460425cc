package DrabeTor;

import java.util.List;

/**
 * The outcome of the last write on a connection: the statement, its table and one row per record
 * written (the key value, Success, ErrorStatusCode, ErrorMessage).
 */
public class LastResult {
	private final QueryContext query;
	private final String batch;
	private final QueryTemplate table;
	private final List<ValueStore> rows;

	public LastResult(QueryContext query, String batch, QueryTemplate table, List<ValueStore> rows) {
		this.query = query;
		this.batch = batch;
		this.table = table;
		this.rows = rows;
	}

	public QueryContext getQuery() {
		return query;
	}

	/** The SQL of the statement or batch. */
	public String getBatch() {
		return batch;
	}

	public QueryTemplate getTable() {
		return table;
	}

	/** The rows, or null when they are only to be read from the current command's output. */
	public List<ValueStore> getRows() {
		return rows;
	}
}
