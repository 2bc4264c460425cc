package DrabeTor;

/**
 * The indexes of the tables the connection lists.
 */
public class IndexList extends MetadataList<IndexInfo> {
	private static final long serialVersionUID = 1L;

	protected String valueOf(IndexInfo index, String column) {
		if ("SchemaName".equalsIgnoreCase(column))
			return index.getSchemaName();
		if ("TableName".equalsIgnoreCase(column))
			return index.getTableName();
		return null;
	}
}
