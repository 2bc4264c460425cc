package DrabeTor;

import java.util.Arrays;

/**
 * A statement answered from the cache: the rows of its table as the connection's result store
 * holds them, under the table's schema.table name.
 */
class CacheStatement extends BaseQuery {

	/** The name the cache keeps the table's rows under. */
	static String cacheKey(QueryTemplate table) {
		return table.getFullName();
	}

	protected RecordReader createQueryCursor() throws Exception {
		String key = cacheKey(context.getTable());
		ResultStore store = connection.getResultStore();
		return new ListResultSet(store.getColumns(key), Arrays.asList(store.getRows(key)), connection.getDateConverter());
	}
}
