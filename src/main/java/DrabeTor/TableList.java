package DrabeTor;

import java.util.Collections;
import java.util.Comparator;

/**
 * Tables and views as the connection lists them.
 */
public class TableList extends MetadataList<TableMetadata> {
	private static final long serialVersionUID = 1L;

	protected String valueOf(TableMetadata table, String column) {
		if ("CatalogName".equalsIgnoreCase(column))
			return table.getCatalogName();
		if ("SchemaName".equalsIgnoreCase(column))
			return table.getSchemaName();
		if ("TableName".equalsIgnoreCase(column))
			return table.getTableName();
		if ("TableType".equalsIgnoreCase(column))
			return table.getTableType();
		return table.getProperty(column);
	}

	/** Orders by type, schema and name, as JDBC lists tables. */
	public void sort() {
		Collections.sort(this, new Comparator<TableMetadata>() {
			public int compare(TableMetadata a, TableMetadata b) {
				int c = a.getTableType().compareTo(b.getTableType());
				if (c == 0)
					c = a.getSchemaName().compareToIgnoreCase(b.getSchemaName());
				return c != 0 ? c : a.getTableName().compareToIgnoreCase(b.getTableName());
			}
		});
	}
}
