package DrabeTor;

/**
 * Finds columns by name and moves rows between tables of a target database.
 */
public class ColumnLookup {
	/** The position of the column of that name, or -1. */
	public static int indexOf(ColumnDef[] columns, String name, boolean ignoreCase) {
		for (int i = 0; i < columns.length; i++)
			if (ignoreCase ? columns[i].getName().equalsIgnoreCase(name) : columns[i].getName().equals(name))
				return i;
		return -1;
	}

	/** Copies every row of the source table into the target table (same columns). */
	public static int mergeRows(DatabaseContext context, QueryTemplate source, QueryTemplate target) throws Exception {
		return context.execute("INSERT INTO " + context.name(target) + " SELECT * FROM " + context.name(source));
	}

	public static int clearRows(DatabaseContext context, QueryTemplate table) throws Exception {
		return context.execute("DELETE FROM " + context.name(table));
	}
}
