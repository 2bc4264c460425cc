package DrabeTor;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;

/**
 * A forward-only result set over the engine's rows; the typed getters convert each value to the
 * asked SQL type through the reader.
 */
public class BaseResultSet implements ResultSet {
  protected RecordReader reader;
  protected BaseConnection connection;
  protected ColumnDef[] columns;
  private BaseStatement statement;
  private HttpRequest request;
  private int maxRows;
  private int row;
  private boolean closed;
  private boolean lastNull;
  private int fetchSize;
  private SQLWarning warnings;

  public BaseResultSet(RecordReader reader, BaseConnection connection) throws SQLException {
    this.reader = reader;
    this.connection = connection;
    try {
      columns = reader.getColumns();
    } catch (Exception e) {
      throw SqlExceptionFactory.toSqlException(e);
    }
  }

  /**
   * Ties the result set to the statement and parsed SQL that made it; maxRows 0 means no limit.
   */
  void attach(BaseStatement statement, HttpRequest request, int maxRows) {
    this.statement = statement;
    this.request = request;
    this.maxRows = maxRows;
  }

  private void checkOpen() throws SQLException {
    if (closed) {
      throw SqlExceptionFactory.newSqlException("The result set is closed.");
    }
  }

  private int checkColumn(int columnIndex) throws SQLException {
    checkOpen();
    if (columnIndex < 1 || columnIndex > columns.length) {
      throw SqlExceptionFactory.newSqlException("Invalid column index: " + columnIndex + ".");
    }
    if (row == 0) {
      throw SqlExceptionFactory.newSqlException("The cursor is not on a row.");
    }
    return columnIndex - 1;
  }

  /**
   * The value of the column converted to the SQL type; remembers whether it was null.
   */
  protected Object getTyped(int columnIndex, int sqlType) throws SQLException {
    int index = checkColumn(columnIndex);
    Object value;
    try {
      value = reader.getTypedValue(index, sqlType);
    } catch (Exception e) {
      throw SqlExceptionFactory.toSqlException(e);
    }
    lastNull = value == null;
    return value;
  }

  public boolean next() throws SQLException {
    checkOpen();
    if (maxRows > 0 && row >= maxRows) {
      return false;
    }
    try {
      if (reader.next()) {
        row++;
        return true;
      }
    } catch (Exception e) {
      throw SqlExceptionFactory.toSqlException(e);
    }
    return false;
  }

  public void close() throws SQLException {
    if (closed) {
      return;
    }
    closed = true;
    try {
      reader.close();
    } catch (Exception e) {
      throw SqlExceptionFactory.toSqlException(e);
    }
    if (statement != null) {
      statement.resultSetClosed(this);
    }
  }

  public boolean isClosed() throws SQLException {
    return closed;
  }

  public boolean wasNull() throws SQLException {
    return lastNull;
  }

  public int findColumn(String columnLabel) throws SQLException {
    checkOpen();
    for (int i = 0; i < columns.length; i++) {
      if (columns[i].getLabel().equalsIgnoreCase(columnLabel)) {
        return i + 1;
      }
    }
    for (int i = 0; i < columns.length; i++) {
      if (columns[i].getName().equalsIgnoreCase(columnLabel)) {
        return i + 1;
      }
    }
    throw SqlExceptionFactory.newSqlException("No column named " + columnLabel + ".");
  }

  public ResultSetMetaData getMetaData() throws SQLException {
    checkOpen();
    return connection.getClassFactory().createResultSetMetaData(connection, columns, request);
  }

  public Object getObject(int columnIndex) throws SQLException {
    int index = checkColumn(columnIndex);
    Object value;
    try {
      value = reader.getValue(index);
    } catch (Exception e) {
      throw SqlExceptionFactory.toSqlException(e);
    }
    lastNull = value == null;
    return value;
  }

  public String getString(int columnIndex) throws SQLException {
    Object value = getTyped(columnIndex, Types.VARCHAR);
    return value == null ? null : value.toString();
  }

  public boolean getBoolean(int columnIndex) throws SQLException {
    Object value = getTyped(columnIndex, Types.BOOLEAN);
    if (value instanceof Number) {
      return ((Number)value).intValue() != 0;
    }
    return value != null && StringUtil.parseBoolean(value.toString(), false);
  }

  private Number getNumber(int columnIndex, int sqlType) throws SQLException {
    Object value = getTyped(columnIndex, sqlType);
    if (value == null) {
      return 0;
    }
    if (value instanceof Number) {
      return (Number)value;
    }
    if (value instanceof Boolean) {
      return ((Boolean)value) ? 1 : 0;
    }
    try {
      return new BigDecimal(value.toString().trim());
    } catch (NumberFormatException e) {
      throw SqlExceptionFactory.newSqlException("The value [" + value + "] is not a number.");
    }
  }

  public byte getByte(int columnIndex) throws SQLException {
    return getNumber(columnIndex, Types.TINYINT).byteValue();
  }

  public short getShort(int columnIndex) throws SQLException {
    return getNumber(columnIndex, Types.SMALLINT).shortValue();
  }

  public int getInt(int columnIndex) throws SQLException {
    return getNumber(columnIndex, Types.INTEGER).intValue();
  }

  public long getLong(int columnIndex) throws SQLException {
    return getNumber(columnIndex, Types.BIGINT).longValue();
  }

  public float getFloat(int columnIndex) throws SQLException {
    return getNumber(columnIndex, Types.REAL).floatValue();
  }

  public double getDouble(int columnIndex) throws SQLException {
    return getNumber(columnIndex, Types.DOUBLE).doubleValue();
  }

  public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
    Number value = getNumber(columnIndex, Types.DECIMAL);
    if (lastNull) {
      return null;
    }
    return value instanceof BigDecimal ? (BigDecimal)value : new BigDecimal(value.toString());
  }

  /**
   * Dates come as java.util.Date, as a DateValue, as JDBC escape text or, from a numeric column such
   * as HarperDB's __createdtime__, as milliseconds since 1970.
   */
  private long getMillis(int columnIndex, int sqlType) throws SQLException {
    int type = columns[checkColumn(columnIndex)].getType();
    boolean numeric = type == Types.BIGINT || type == Types.INTEGER || type == Types.DOUBLE || type == Types.DECIMAL;
    Object value = numeric ? getObject(columnIndex) : getTyped(columnIndex, sqlType);
    if (value == null) {
      return 0;
    }
    if (value instanceof java.util.Date) {
      return ((java.util.Date)value).getTime();
    }
    if (value instanceof Number) {
      return ((Number)value).longValue();
    }
    if (value instanceof DateValue) {
      return ((DateValue)value).getUnixMillis();
    }
    String text = value.toString().trim();
    try {
      if (text.length() == 10) {
        return Date.valueOf(text).getTime();
      }
      if (text.length() == 8) {
        return Time.valueOf(text).getTime();
      }
      if (text.endsWith("Z")) {
        return java.time.Instant.parse(text.replace(' ', 'T')).toEpochMilli();
      }
      return Timestamp.valueOf(text.replace('T', ' ').replace("Z", "")).getTime();
    } catch (IllegalArgumentException | java.time.DateTimeException e) {
      throw SqlExceptionFactory.newSqlException("The value [" + value + "] is not a date.");
    }
  }

  public Date getDate(int columnIndex) throws SQLException {
    long millis = getMillis(columnIndex, Types.DATE);
    return lastNull ? null : new Date(millis);
  }

  public Time getTime(int columnIndex) throws SQLException {
    long millis = getMillis(columnIndex, Types.TIME);
    return lastNull ? null : new Time(millis);
  }

  public Timestamp getTimestamp(int columnIndex) throws SQLException {
    long millis = getMillis(columnIndex, Types.TIMESTAMP);
    return lastNull ? null : new Timestamp(millis);
  }

  public byte[] getBytes(int columnIndex) throws SQLException {
    Object value = getTyped(columnIndex, Types.VARBINARY);
    if (value == null || value instanceof byte[]) {
      return (byte[])value;
    }
    return value.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
  }

  public Object getObject(String columnLabel) throws SQLException {
    return getObject(findColumn(columnLabel));
  }

  public String getString(String columnLabel) throws SQLException {
    return getString(findColumn(columnLabel));
  }

  public boolean getBoolean(String columnLabel) throws SQLException {
    return getBoolean(findColumn(columnLabel));
  }

  public byte getByte(String columnLabel) throws SQLException {
    return getByte(findColumn(columnLabel));
  }

  public short getShort(String columnLabel) throws SQLException {
    return getShort(findColumn(columnLabel));
  }

  public int getInt(String columnLabel) throws SQLException {
    return getInt(findColumn(columnLabel));
  }

  public long getLong(String columnLabel) throws SQLException {
    return getLong(findColumn(columnLabel));
  }

  public float getFloat(String columnLabel) throws SQLException {
    return getFloat(findColumn(columnLabel));
  }

  public double getDouble(String columnLabel) throws SQLException {
    return getDouble(findColumn(columnLabel));
  }

  public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
    return getBigDecimal(findColumn(columnLabel));
  }

  public Date getDate(String columnLabel) throws SQLException {
    return getDate(findColumn(columnLabel));
  }

  public Time getTime(String columnLabel) throws SQLException {
    return getTime(findColumn(columnLabel));
  }

  public Timestamp getTimestamp(String columnLabel) throws SQLException {
    return getTimestamp(findColumn(columnLabel));
  }

  public byte[] getBytes(String columnLabel) throws SQLException {
    return getBytes(findColumn(columnLabel));
  }

  public int getRow() throws SQLException {
    checkOpen();
    return row;
  }

  public Statement getStatement() throws SQLException {
    return statement;
  }

  public int getType() throws SQLException {
    return ResultSet.TYPE_FORWARD_ONLY;
  }

  public int getConcurrency() throws SQLException {
    return ResultSet.CONCUR_READ_ONLY;
  }

  public int getHoldability() throws SQLException {
    return ResultSet.HOLD_CURSORS_OVER_COMMIT;
  }

  public int getFetchDirection() throws SQLException {
    return ResultSet.FETCH_FORWARD;
  }

  public void setFetchDirection(int direction) throws SQLException {
    if (direction != ResultSet.FETCH_FORWARD) {
      throw new SQLFeatureNotSupportedException("Only FETCH_FORWARD is supported.");
    }
  }

  public int getFetchSize() throws SQLException {
    return fetchSize;
  }

  public void setFetchSize(int rows) throws SQLException {
    checkOpen();
    fetchSize = rows;
  }

  public SQLWarning getWarnings() throws SQLException {
    return warnings;
  }

  public void clearWarnings() throws SQLException {
    warnings = null;
  }

  public <T> T unwrap(Class<T> iface) throws SQLException {
    if (iface.isInstance(this)) {
      return iface.cast(this);
    }
    throw SqlExceptionFactory.newSqlException("Not a wrapper for " + iface.getName() + ".");
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    return iface.isInstance(this);
  }

  public boolean absolute(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException("absolute");
  }

  public void afterLast() throws SQLException {
    throw new SQLFeatureNotSupportedException("afterLast");
  }

  public void beforeFirst() throws SQLException {
    throw new SQLFeatureNotSupportedException("beforeFirst");
  }

  public void cancelRowUpdates() throws SQLException {
    throw new SQLFeatureNotSupportedException("cancelRowUpdates");
  }

  public void deleteRow() throws SQLException {
    throw new SQLFeatureNotSupportedException("deleteRow");
  }

  public boolean first() throws SQLException {
    throw new SQLFeatureNotSupportedException("first");
  }

  public Array getArray(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException("getArray");
  }

  public Array getArray(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException("getArray");
  }

  public InputStream getAsciiStream(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException("getAsciiStream");
  }

  public InputStream getAsciiStream(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException("getAsciiStream");
  }

  public BigDecimal getBigDecimal(int columnIndex, int length) throws SQLException {
    throw new SQLFeatureNotSupportedException("getBigDecimal");
  }

  public BigDecimal getBigDecimal(String columnLabel, int length) throws SQLException {
    throw new SQLFeatureNotSupportedException("getBigDecimal");
  }

  public InputStream getBinaryStream(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException("getBinaryStream");
  }

  public InputStream getBinaryStream(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException("getBinaryStream");
  }

  public Blob getBlob(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException("getBlob");
  }

  public Blob getBlob(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException("getBlob");
  }

  public Reader getCharacterStream(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException("getCharacterStream");
  }

  public Reader getCharacterStream(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException("getCharacterStream");
  }

  public Clob getClob(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException("getClob");
  }

  public Clob getClob(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException("getClob");
  }

  public String getCursorName() throws SQLException {
    throw new SQLFeatureNotSupportedException("getCursorName");
  }

  public Date getDate(String columnLabel, Calendar calendar) throws SQLException {
    throw new SQLFeatureNotSupportedException("getDate");
  }

  public Date getDate(int columnIndex, Calendar calendar) throws SQLException {
    throw new SQLFeatureNotSupportedException("getDate");
  }

  public Reader getNCharacterStream(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException("getNCharacterStream");
  }

  public Reader getNCharacterStream(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException("getNCharacterStream");
  }

  public NClob getNClob(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException("getNClob");
  }

  public NClob getNClob(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException("getNClob");
  }

  public String getNString(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException("getNString");
  }

  public String getNString(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException("getNString");
  }

  public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
    throw new SQLFeatureNotSupportedException("getObject");
  }

  public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
    throw new SQLFeatureNotSupportedException("getObject");
  }

  public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
    throw new SQLFeatureNotSupportedException("getObject");
  }

  public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
    throw new SQLFeatureNotSupportedException("getObject");
  }

  public Ref getRef(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException("getRef");
  }

  public Ref getRef(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException("getRef");
  }

  public RowId getRowId(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException("getRowId");
  }

  public RowId getRowId(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException("getRowId");
  }

  public SQLXML getSQLXML(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException("getSQLXML");
  }

  public SQLXML getSQLXML(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException("getSQLXML");
  }

  public Time getTime(String columnLabel, Calendar calendar) throws SQLException {
    throw new SQLFeatureNotSupportedException("getTime");
  }

  public Time getTime(int columnIndex, Calendar calendar) throws SQLException {
    throw new SQLFeatureNotSupportedException("getTime");
  }

  public Timestamp getTimestamp(String columnLabel, Calendar calendar) throws SQLException {
    throw new SQLFeatureNotSupportedException("getTimestamp");
  }

  public Timestamp getTimestamp(int columnIndex, Calendar calendar) throws SQLException {
    throw new SQLFeatureNotSupportedException("getTimestamp");
  }

  public URL getURL(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException("getURL");
  }

  public URL getURL(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException("getURL");
  }

  public InputStream getUnicodeStream(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException("getUnicodeStream");
  }

  public InputStream getUnicodeStream(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException("getUnicodeStream");
  }

  public void insertRow() throws SQLException {
    throw new SQLFeatureNotSupportedException("insertRow");
  }

  public boolean isAfterLast() throws SQLException {
    throw new SQLFeatureNotSupportedException("isAfterLast");
  }

  public boolean isBeforeFirst() throws SQLException {
    throw new SQLFeatureNotSupportedException("isBeforeFirst");
  }

  public boolean isFirst() throws SQLException {
    throw new SQLFeatureNotSupportedException("isFirst");
  }

  public boolean isLast() throws SQLException {
    throw new SQLFeatureNotSupportedException("isLast");
  }

  public boolean last() throws SQLException {
    throw new SQLFeatureNotSupportedException("last");
  }

  public void moveToCurrentRow() throws SQLException {
    throw new SQLFeatureNotSupportedException("moveToCurrentRow");
  }

  public void moveToInsertRow() throws SQLException {
    throw new SQLFeatureNotSupportedException("moveToInsertRow");
  }

  public boolean previous() throws SQLException {
    throw new SQLFeatureNotSupportedException("previous");
  }

  public void refreshRow() throws SQLException {
    throw new SQLFeatureNotSupportedException("refreshRow");
  }

  public boolean relative(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException("relative");
  }

  public boolean rowDeleted() throws SQLException {
    throw new SQLFeatureNotSupportedException("rowDeleted");
  }

  public boolean rowInserted() throws SQLException {
    throw new SQLFeatureNotSupportedException("rowInserted");
  }

  public boolean rowUpdated() throws SQLException {
    throw new SQLFeatureNotSupportedException("rowUpdated");
  }

  public void updateArray(int columnIndex, Array array) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateArray");
  }

  public void updateArray(String columnLabel, Array array) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateArray");
  }

  public void updateAsciiStream(String columnLabel, InputStream inputStream, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateAsciiStream");
  }

  public void updateAsciiStream(int columnIndex, InputStream inputStream, int length) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateAsciiStream");
  }

  public void updateAsciiStream(int columnIndex, InputStream inputStream, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateAsciiStream");
  }

  public void updateAsciiStream(int columnIndex, InputStream inputStream) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateAsciiStream");
  }

  public void updateAsciiStream(String columnLabel, InputStream inputStream) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateAsciiStream");
  }

  public void updateAsciiStream(String columnLabel, InputStream inputStream, int length) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateAsciiStream");
  }

  public void updateBigDecimal(String columnLabel, BigDecimal bigDecimal) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateBigDecimal");
  }

  public void updateBigDecimal(int columnIndex, BigDecimal bigDecimal) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateBigDecimal");
  }

  public void updateBinaryStream(int columnIndex, InputStream inputStream, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateBinaryStream");
  }

  public void updateBinaryStream(String columnLabel, InputStream inputStream, int length) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateBinaryStream");
  }

  public void updateBinaryStream(int columnIndex, InputStream inputStream, int length) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateBinaryStream");
  }

  public void updateBinaryStream(String columnLabel, InputStream inputStream) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateBinaryStream");
  }

  public void updateBinaryStream(String columnLabel, InputStream inputStream, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateBinaryStream");
  }

  public void updateBinaryStream(int columnIndex, InputStream inputStream) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateBinaryStream");
  }

  public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateBlob");
  }

  public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateBlob");
  }

  public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateBlob");
  }

  public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateBlob");
  }

  public void updateBlob(String columnLabel, Blob blob) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateBlob");
  }

  public void updateBlob(int columnIndex, Blob blob) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateBlob");
  }

  public void updateBoolean(int columnIndex, boolean x) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateBoolean");
  }

  public void updateBoolean(String columnLabel, boolean x) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateBoolean");
  }

  public void updateByte(int columnIndex, byte x) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateByte");
  }

  public void updateByte(String columnLabel, byte x) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateByte");
  }

  public void updateBytes(int columnIndex, byte[] bytes) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateBytes");
  }

  public void updateBytes(String columnLabel, byte[] bytes) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateBytes");
  }

  public void updateCharacterStream(int columnIndex, Reader reader, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateCharacterStream");
  }

  public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateCharacterStream");
  }

  public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateCharacterStream");
  }

  public void updateCharacterStream(int columnIndex, Reader reader) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateCharacterStream");
  }

  public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateCharacterStream");
  }

  public void updateCharacterStream(int columnIndex, Reader reader, int length) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateCharacterStream");
  }

  public void updateClob(String columnLabel, Clob clob) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateClob");
  }

  public void updateClob(int columnIndex, Clob clob) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateClob");
  }

  public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateClob");
  }

  public void updateClob(int columnIndex, Reader reader) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateClob");
  }

  public void updateClob(String columnLabel, Reader reader) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateClob");
  }

  public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateClob");
  }

  public void updateDate(String columnLabel, Date date) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateDate");
  }

  public void updateDate(int columnIndex, Date date) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateDate");
  }

  public void updateDouble(int columnIndex, double x) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateDouble");
  }

  public void updateDouble(String columnLabel, double x) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateDouble");
  }

  public void updateFloat(int columnIndex, float x) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateFloat");
  }

  public void updateFloat(String columnLabel, float x) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateFloat");
  }

  public void updateInt(int columnIndex, int length) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateInt");
  }

  public void updateInt(String columnLabel, int length) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateInt");
  }

  public void updateLong(String columnLabel, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateLong");
  }

  public void updateLong(int columnIndex, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateLong");
  }

  public void updateNCharacterStream(int columnIndex, Reader reader) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateNCharacterStream");
  }

  public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateNCharacterStream");
  }

  public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateNCharacterStream");
  }

  public void updateNCharacterStream(int columnIndex, Reader reader, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateNCharacterStream");
  }

  public void updateNClob(String columnLabel, Reader reader) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateNClob");
  }

  public void updateNClob(int columnIndex, Reader reader) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateNClob");
  }

  public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateNClob");
  }

  public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateNClob");
  }

  public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateNClob");
  }

  public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateNClob");
  }

  public void updateNString(String columnLabel, String name) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateNString");
  }

  public void updateNString(int columnIndex, String name) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateNString");
  }

  public void updateNull(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateNull");
  }

  public void updateNull(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateNull");
  }

  public void updateObject(String columnLabel, Object x, int length) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateObject");
  }

  public void updateObject(int columnIndex, Object x) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateObject");
  }

  public void updateObject(int columnIndex, Object x, int length) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateObject");
  }

  public void updateObject(String columnLabel, Object x) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateObject");
  }

  public void updateRef(int columnIndex, Ref ref) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateRef");
  }

  public void updateRef(String columnLabel, Ref ref) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateRef");
  }

  public void updateRow() throws SQLException {
    throw new SQLFeatureNotSupportedException("updateRow");
  }

  public void updateRowId(int columnIndex, RowId rowId) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateRowId");
  }

  public void updateRowId(String columnLabel, RowId rowId) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateRowId");
  }

  public void updateSQLXML(String columnLabel, SQLXML sQLXML) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateSQLXML");
  }

  public void updateSQLXML(int columnIndex, SQLXML sQLXML) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateSQLXML");
  }

  public void updateShort(int columnIndex, short x) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateShort");
  }

  public void updateShort(String columnLabel, short x) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateShort");
  }

  public void updateString(String columnLabel, String name) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateString");
  }

  public void updateString(int columnIndex, String name) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateString");
  }

  public void updateTime(int columnIndex, Time time) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateTime");
  }

  public void updateTime(String columnLabel, Time time) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateTime");
  }

  public void updateTimestamp(String columnLabel, Timestamp timestamp) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateTimestamp");
  }

  public void updateTimestamp(int columnIndex, Timestamp timestamp) throws SQLException {
    throw new SQLFeatureNotSupportedException("updateTimestamp");
  }
}
