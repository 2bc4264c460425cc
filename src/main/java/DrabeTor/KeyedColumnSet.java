package DrabeTor;

/**
 * The columns of a table with their key flags.
 */
public class KeyedColumnSet extends ColumnSet {
	public KeyedColumnSet(ColumnDef[] columns) {
		super(columns);
	}

	public boolean isKey(int index) {
		return getColumn(index).isKey();
	}
}
