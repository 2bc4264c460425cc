package DrabeTor;

import java.util.List;

/**
 * A RecordReader over rows held in memory. Each column's value is read from the row entry named
 * by the column's label and typed by the column's SQL type.
 */
public class ListResultSet implements RecordReader {
	private final ColumnDef[] columns;
	private final List<ValueStore> rows;
	private final TypeConverter converter;
	private Handler handler;
	private int index = -1;

	/** With no columns given, each name of the first row is a VARCHAR column. */
	public ListResultSet(ColumnDef[] columns, List<ValueStore> rows, TypeConverter converter) {
		if (columns == null) {
			String[] names = rows.isEmpty() ? new String[0] : rows.get(0).keys();
			columns = new ColumnDef[names.length];
			for (int i = 0; i < names.length; i++)
				columns[i] = new ColumnDef(names[i], java.sql.Types.VARCHAR, 2000);
		}
		this.columns = columns;
		this.rows = rows;
		this.converter = converter;
	}

	public boolean previous() throws Exception {
		return moveTo(index - 1);
	}

	public boolean next() throws Exception {
		return moveTo(index + 1);
	}

	/** Moves to the 0-based row; before the first or after the last row gives false. */
	public boolean moveTo(int row) throws Exception {
		index = Math.max(-1, Math.min(row, rows.size()));
		boolean onRow = index >= 0 && index < rows.size();
		if (onRow && handler != null)
			handler.handle(rows.get(index));
		return onRow;
	}

	public void close() throws Exception {
		index = rows.size();
	}

	public ColumnDef[] getColumns() throws Exception {
		return columns;
	}

	public Object getValue(int column) throws Exception {
		return getTypedValue(column, columns[column].getType());
	}

	public Object getTypedValue(int column, int sqlType) throws Exception {
		if (index < 0 || index >= rows.size())
			throw new ExecutionException("ResultSet", "The cursor is not on a row.");
		String key = columns[column].getAttribute("RowKey");
		String raw = rows.get(index).get(key == null ? columns[column].getLabel() : key);
		try {
			return converter.parseByType(raw, sqlType, columns[column].getScale());
		} catch (ConversionException e) {
			if (handler != null)
				handler.handleError(new ErrorEvent(this, e));
			throw e;
		}
	}

	public int getRowIndex() {
		return index;
	}

	public int getRowCount() throws Exception {
		return rows.size();
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
}
