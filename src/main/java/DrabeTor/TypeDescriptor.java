package DrabeTor;

/**
 * The source behind a named entry of a table list.
 */
public interface TypeDescriptor {
	/** The tables and views of the source matching the catalog and name patterns (null for all). */
	TableMetadata[] getTables(String catalog, String pattern) throws Exception;

	ColumnDef[] getColumns(String catalog, String schema, String table) throws Exception;
}
