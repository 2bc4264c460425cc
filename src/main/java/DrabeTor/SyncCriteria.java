package DrabeTor;

/**
 * Which sync status entries a query asks for: those whose source or destination is its table.
 */
public class SyncCriteria {
	private final String table;

	public SyncCriteria(String table) {
		this.table = table;
	}

	public boolean matches(ValueStore entry) throws ConversionException {
		return table == null || table.equalsIgnoreCase(entry.get("Source")) || table.equalsIgnoreCase(entry.get("Destination"));
	}
}
