package DrabeTor;

/**
 * Receives each row a QueryExecutionTask maps from the server's answer.
 */
public interface RowListener {
	void processRow(ValueStore row) throws ExecutionException;
}
