package DrabeTor;

/**
 * One column of an index of a table.
 */
public class IndexInfo {
	private final String catalogName;
	private final String schemaName;
	private final String tableName;
	private final String indexName;
	private final String columnName;
	private final boolean unique;
	private final boolean primary;
	private final int type;
	private final String sortOrder;
	private final int ordinalPosition;

	/** type is a java.sql.DatabaseMetaData table-index type; sortOrder "A", "D" or null. */
	public IndexInfo(String catalogName, String schemaName, String tableName, String indexName, String columnName,
			boolean unique, boolean primary, int type, String sortOrder, int ordinalPosition) {
		this.catalogName = catalogName;
		this.schemaName = schemaName;
		this.tableName = tableName;
		this.indexName = indexName;
		this.columnName = columnName;
		this.unique = unique;
		this.primary = primary;
		this.type = type;
		this.sortOrder = sortOrder;
		this.ordinalPosition = ordinalPosition;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public String getTableName() {
		return tableName;
	}

	public String getIndexName() {
		return indexName;
	}

	public String getColumnName() {
		return columnName;
	}

	public boolean isUnique() {
		return unique;
	}

	public boolean isPrimary() {
		return primary;
	}

	public int getType() {
		return type;
	}

	public String getSortOrder() {
		return sortOrder;
	}

	public int getOrdinalPosition() {
		return ordinalPosition;
	}
}
