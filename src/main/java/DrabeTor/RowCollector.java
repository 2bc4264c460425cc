package DrabeTor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the rows it is given, in order.
 */
public class RowCollector implements RowListener, Iterable<ValueStore> {
	private final List<ValueStore> rows = new ArrayList<ValueStore>();

	public void processRow(ValueStore row) {
		rows.add(row);
	}

	public Iterator<ValueStore> iterator() {
		return rows.iterator();
	}

	public int size() {
		return rows.size();
	}
}
