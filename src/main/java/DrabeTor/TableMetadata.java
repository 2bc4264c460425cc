package DrabeTor;

import java.util.Hashtable;

/**
 * A table or view: its names, type, description and extra properties.
 */
public class TableMetadata {
	private final String catalogName;
	private final String schemaName;
	private final String tableName;
	private final String tableType;
	private final String description;
	private final Hashtable<String, String> properties;

	public TableMetadata(String catalogName, String schemaName, String tableName, String tableType, String description,
			Hashtable<String, String> properties) {
		this.catalogName = catalogName;
		this.schemaName = schemaName;
		this.tableName = tableName;
		this.tableType = tableType;
		this.description = description;
		this.properties = properties;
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

	public String getTableType() {
		return tableType;
	}

	public String getDescription() {
		return description;
	}

	public String getProperty(String name) {
		return properties == null ? null : properties.get(name);
	}
}
