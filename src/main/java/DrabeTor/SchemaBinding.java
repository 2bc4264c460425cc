package DrabeTor;

import java.util.Hashtable;

/**
 * The table a query was checked against, with the columns of each table it reads.
 */
public class SchemaBinding {
	private final Schema connection;
	private final QueryProcessor processor;
	private final String catalog;
	private final String schema;
	private final String table;
	private final Hashtable<String, ColumnSet> tables;

	public SchemaBinding(Schema connection, QueryProcessor processor, String catalog, String schema, String table,
			Hashtable<String, ColumnSet> tables) {
		this.connection = connection;
		this.processor = processor;
		this.catalog = catalog;
		this.schema = schema;
		this.table = table;
		this.tables = tables;
	}

	/** The columns of the bound table. */
	public ColumnSet getColumns() {
		return tables.get(table.toLowerCase());
	}

	public String getTableName() {
		return table;
	}
}
