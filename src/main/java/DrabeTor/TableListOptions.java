package DrabeTor;

/**
 * How the connection lists tables.
 */
public class TableListOptions {
	/** List the tables of every schema when none is named. */
	public boolean expandCatalogSchemas;
	public boolean includeSystemTables;
	public boolean sortTables;
}
