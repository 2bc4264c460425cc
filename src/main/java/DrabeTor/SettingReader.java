package DrabeTor;

/**
 * Reads a setting by name.
 */
public interface SettingReader {
	String getValue(String name) throws ConversionException;

	/** The columns of the tables that match (null matches any). */
	ColumnDef[] getColumns(String catalog, String schema, String table) throws Exception;
}
