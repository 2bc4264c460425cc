package DrabeTor;

/**
 * The start flags of a provider query.
 */
public class QueryFlags {
	/** Flag bit 1: only the columns are wanted, no rows. */
	public static final int SCHEMA_ONLY = 1;

	public static boolean isSchemaOnly(int flags) {
		return (flags & SCHEMA_ONLY) != 0;
	}
}
