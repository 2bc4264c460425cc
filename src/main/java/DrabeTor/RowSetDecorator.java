package DrabeTor;

/**
 * Passes every call to the reader it wraps; subclasses change the rows or values they see. Values
 * are read through getObject, so a subclass that overrides it sees every read.
 */
public class RowSetDecorator implements RecordReader {
  private final RecordReader inner;

  public RowSetDecorator(RecordReader inner) {
    this.inner = inner;
  }

  public Object getObject(int col) throws Exception {
    return inner.getValue(col);
  }

  public Object getValue(int index) throws Exception {
    return getObject(index);
  }

  /**
   * A value read in another type is converted from what getObject gives, when it changed it.
   */
  public Object getTypedValue(int index, int sqlType) throws Exception {
    Object value = getObject(index);
    Object original = inner.getValue(index);
    return value == original ? inner.getTypedValue(index, sqlType) : value;
  }

  public boolean previous() throws Exception {
    return inner.previous();
  }

  public boolean next() throws Exception {
    return inner.next();
  }

  public boolean moveTo(int row) throws Exception {
    return inner.moveTo(row);
  }

  public void close() throws Exception {
    inner.close();
  }

  public ColumnDef[] getColumns() throws Exception {
    return inner.getColumns();
  }

  public int getRowIndex() {
    return inner.getRowIndex();
  }

  public int getRowCount() throws Exception {
    return inner.getRowCount();
  }

  public void setHandler(Handler handler) {
    inner.setHandler(handler);
  }
}
