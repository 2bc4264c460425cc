package DrabeTor;

/**
 * One column of a foreign key and the column it references.
 */
public class ForeignKeyInfo {
	private final String catalogName;
	private final String schemaName;
	private final String tableName;
	private final String columnName;
	private final String primaryKeyName;
	private final String foreignKeyName;
	private final String referencedCatalogName;
	private final String referencedSchemaName;
	private final String referencedTableName;
	private final String referencedColumnName;

	public ForeignKeyInfo(String catalogName, String schemaName, String tableName, String columnName,
			String primaryKeyName, String foreignKeyName, String referencedCatalogName, String referencedSchemaName,
			String referencedTableName, String referencedColumnName) {
		this.catalogName = catalogName;
		this.schemaName = schemaName;
		this.tableName = tableName;
		this.columnName = columnName;
		this.primaryKeyName = primaryKeyName;
		this.foreignKeyName = foreignKeyName;
		this.referencedCatalogName = referencedCatalogName;
		this.referencedSchemaName = referencedSchemaName;
		this.referencedTableName = referencedTableName;
		this.referencedColumnName = referencedColumnName;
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

	public String getColumnName() {
		return columnName;
	}

	public String getPrimaryKeyName() {
		return primaryKeyName;
	}

	public String getForeignKeyName() {
		return foreignKeyName;
	}

	public String getReferencedCatalogName() {
		return referencedCatalogName;
	}

	public String getReferencedSchemaName() {
		return referencedSchemaName;
	}

	public String getReferencedTableName() {
		return referencedTableName;
	}

	public String getReferencedColumnName() {
		return referencedColumnName;
	}
}
