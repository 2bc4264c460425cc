package DrabeTor;

/**
 * The start flags of a provider query.
 */
public class QueryFlags {
	/** Flag bit 1: only the columns are wanted, no rows. */
	public static final int SCHEMA_ONLY = 1;

	public static boolean isSchemaOnly(int flags) {
		return (flags & SCHEMA_ONLY) != 0;
	}

	/** A SELECT that asks for no rows (LIMIT 0) wants only its columns. */
	public static boolean isSchemaOnly(String sql) throws QueryException {
		CommandInfo select = QueryContext.parse(sql).getSelect();
		return select != null && select.getLimit() == 0;
	}
}
