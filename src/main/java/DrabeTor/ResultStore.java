package DrabeTor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Named tables of rows kept on a connection between statements, such as the rows of a batch and
 * LastResultInfo.
 */
public class ResultStore {
	private final Hashtable<String, List<ValueStore>> tables = new Hashtable<String, List<ValueStore>>();
	private final Hashtable<String, ColumnDef[]> columns = new Hashtable<String, ColumnDef[]>();
	private final Hashtable<String, Long> resetTimes = new Hashtable<String, Long>();
	private String current;

	private static String key(String table) {
		return table == null ? "" : table.toLowerCase();
	}

	public synchronized ValueStore[] getRows(String table) {
		List<ValueStore> rows = tables.get(key(table));
		return rows == null ? new ValueStore[0] : rows.toArray(new ValueStore[rows.size()]);
	}

	/** Empties the table and makes it the one setColumns describes. */
	public synchronized void resetTable(String table) {
		tables.put(key(table), new ArrayList<ValueStore>());
		columns.remove(key(table));
		resetTimes.put(key(table), System.currentTimeMillis());
		current = key(table);
	}

	/** When the table was last reset (milliseconds since the epoch), or 0 when never. */
	public synchronized long getResetTime(String table) {
		Long time = resetTimes.get(key(table));
		return time == null ? 0 : time.longValue();
	}

	public synchronized void setColumns(ColumnDef[] cols) {
		if (current != null)
			columns.put(current, cols);
	}

	public synchronized ColumnDef[] getColumns(String table) {
		return columns.get(key(table));
	}

	public synchronized void addRow(String table, ValueStore row) {
		List<ValueStore> rows = tables.get(key(table));
		if (rows == null) {
			rows = new ArrayList<ValueStore>();
			tables.put(key(table), rows);
		}
		rows.add(row);
	}
}
