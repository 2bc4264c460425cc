package DrabeTor;

/**
 * A schema and the catalog it belongs to.
 */
public class SchemaInfo {
	private final String catalogName;
	private final String schemaName;

	public SchemaInfo(String catalogName, String schemaName) {
		this.catalogName = catalogName;
		this.schemaName = schemaName;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public String getSchemaName() {
		return schemaName;
	}
}
