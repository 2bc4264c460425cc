package DrabeTor;

/**
 * Decides whether a partition of a query may return rows of the original query.
 */
public interface OverlapDetector {
	boolean overlaps(QueryTemplate originalQuery, QueryTemplate partitionQuery);
}
