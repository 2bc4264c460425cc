package DrabeTor;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a SELECT of every column from its parts, in the order they were added.
 */
class QueryBuilder {
	private final List<QueryPart> parts = new ArrayList<QueryPart>();

	public static QueryBuilder create() {
		return new QueryBuilder();
	}

	public void add(QueryPart part) {
		parts.add(part);
	}

	public String build() {
		StringBuilder sql = new StringBuilder("SELECT *");
		for (QueryPart part : parts)
			part.appendTo(sql);
		return sql.toString();
	}
}
