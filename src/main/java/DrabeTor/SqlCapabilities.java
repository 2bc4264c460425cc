package DrabeTor;

/**
 * The SQL HarperDB evaluates itself, as the statement rebuilder passes it on.
 */
public class SqlCapabilities {
	/** The comparisons and connectives a WHERE clause may use. */
	public static final String[] CRITERIA = { "=", "<>", "<", "<=", ">", ">=", "LIKE", "NOT LIKE", "IN", "NOT IN",
			"IS NULL", "IS NOT NULL", "AND", "OR", "NOT" };

	/** The SQL features HarperDB runs itself: aggregates, COUNT, GROUP BY, joins and bulk writes. */
	public static final String[] FEATURES = { "aggs", "count", "groupby", "joins", "bulkinsert", "bulkupdate",
			"bulkdelete" };
}
