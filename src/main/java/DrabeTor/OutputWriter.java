package DrabeTor;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the result of a command: the result columns with the row keys they are read from,
 * then the rows, each filled by put and ended by commitRow.
 */
public class OutputWriter {
	private final List<ColumnDef> columns = new ArrayList<ColumnDef>();
	private final List<ValueStore> rows = new ArrayList<ValueStore>();
	private ValueStore current = new ResultRowImpl();

	/** A new row that is not part of the result. */
	public ValueStore newRow() {
		return new ResultRowImpl();
	}

	public void put(String name, String value) throws ConversionException {
		current.setDefault(name, value);
	}

	public void commitRow() {
		rows.add(current);
		current = new ResultRowImpl();
	}

	/** Runs the task; it fills the current row from each answer row and hands the row to the listener. */
	public void submit(QueryExecutionTask task, ValueStore config, RowListener listener) throws ExecutionException {
		task.execute(config, this, listener);
	}

	public void addColumn(ColumnDef column) {
		columns.add(column);
	}

	public ColumnDef[] getColumns() {
		return columns.toArray(new ColumnDef[columns.size()]);
	}

	public List<ValueStore> getRows() {
		return rows;
	}
}
