/*
 * Callbacks for walking a database schema and its contents: schema, table, view, column, key,
 * index, foreign-key and relation events, plus rows, value lists, name/value pairs, status codes
 * and a closing message.
 */
package DrabeTor;

public interface ResultEventSink {
	void onSchema(String schemaName);

	void onTable(String tableName);

	void onColumn(String columnName, String typeName, String identityValue, boolean isPrimaryKey);

	void onRow(String columnName);

	void onCode(int statusCode, String message);

	void onValues(String columnName, String[] values);

	void onKey(String keyName);

	void onIndex(String indexName);

	void onView(String viewName);

	void onPair(String name, String value);

	void onForeignKey(String keyName, String columnName, String referencedTable, boolean isPrimaryKey);

	void onRelation(String keyName, String columnName);

	void onEnd(String message);
}
