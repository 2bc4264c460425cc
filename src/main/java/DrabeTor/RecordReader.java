package DrabeTor;

/**
 * A cursor over rows: the columns, then the values of the current row by column index.
 */
public interface RecordReader {
	boolean previous() throws Exception;

	boolean next() throws Exception;

	boolean moveTo(int row) throws Exception;

	void close() throws Exception;

	ColumnDef[] getColumns() throws Exception;

	Object getValue(int index) throws Exception;

	Object getTypedValue(int index, int sqlType) throws Exception;

	int getRowIndex();

	int getRowCount() throws Exception;

	void setHandler(Handler handler);
}
