package DrabeTor;

/**
 * The kind of a parsed statement.
 */
public enum StatementType {
	SELECT, INSERT, UPDATE, DELETE, UPSERT, EXECUTE, SET, TRANSACTION
}
