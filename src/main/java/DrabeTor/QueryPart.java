package DrabeTor;

/**
 * A clause a QueryBuilder puts together into one statement.
 */
interface QueryPart {
	void appendTo(StringBuilder sql);
}
