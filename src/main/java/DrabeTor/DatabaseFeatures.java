package DrabeTor;

import java.sql.DatabaseMetaData;

/**
 * What a target database does with the values written into it.
 */
public class DatabaseFeatures {
	private final boolean checksColumnSize;

	/** SQLite keeps text longer than a column's declared size; the others refuse or cut it. */
	public DatabaseFeatures(DatabaseMetaData metadata) throws Exception {
		checksColumnSize = !"SQLite".equalsIgnoreCase(metadata.getDatabaseProductName());
	}

	public boolean checksColumnSize() {
		return checksColumnSize;
	}
}
