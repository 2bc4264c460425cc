package DrabeTor;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * A prepared call of a stored procedure ({call X(?)} or EXEC X); output parameters are not served
 * yet.
 */
public class BaseCallableStatement extends BasePreparedStatement implements CallableStatement {
  public BaseCallableStatement(String sql, BaseConnection connection, int resultSetType, int resultSetConcurrency,
      int resultSetHoldability) throws SQLException {
    super(sql, connection, resultSetType, resultSetConcurrency, resultSetHoldability, Statement.NO_GENERATED_KEYS);
  }

  public Array getArray(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException("getArray");
  }

  public Array getArray(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException("getArray");
  }

  public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException("getBigDecimal");
  }

  public BigDecimal getBigDecimal(int parameterIndex, int length) throws SQLException {
    throw new SQLFeatureNotSupportedException("getBigDecimal");
  }

  public BigDecimal getBigDecimal(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException("getBigDecimal");
  }

  public Blob getBlob(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException("getBlob");
  }

  public Blob getBlob(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException("getBlob");
  }

  public boolean getBoolean(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException("getBoolean");
  }

  public boolean getBoolean(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException("getBoolean");
  }

  public byte getByte(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException("getByte");
  }

  public byte getByte(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException("getByte");
  }

  public byte[] getBytes(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException("getBytes");
  }

  public byte[] getBytes(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException("getBytes");
  }

  public Reader getCharacterStream(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException("getCharacterStream");
  }

  public Reader getCharacterStream(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException("getCharacterStream");
  }

  public Clob getClob(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException("getClob");
  }

  public Clob getClob(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException("getClob");
  }

  public Date getDate(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException("getDate");
  }

  public Date getDate(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException("getDate");
  }

  public Date getDate(String parameterName, Calendar calendar) throws SQLException {
    throw new SQLFeatureNotSupportedException("getDate");
  }

  public Date getDate(int parameterIndex, Calendar calendar) throws SQLException {
    throw new SQLFeatureNotSupportedException("getDate");
  }

  public double getDouble(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException("getDouble");
  }

  public double getDouble(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException("getDouble");
  }

  public float getFloat(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException("getFloat");
  }

  public float getFloat(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException("getFloat");
  }

  public int getInt(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException("getInt");
  }

  public int getInt(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException("getInt");
  }

  public long getLong(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException("getLong");
  }

  public long getLong(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException("getLong");
  }

  public Reader getNCharacterStream(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException("getNCharacterStream");
  }

  public Reader getNCharacterStream(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException("getNCharacterStream");
  }

  public NClob getNClob(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException("getNClob");
  }

  public NClob getNClob(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException("getNClob");
  }

  public String getNString(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException("getNString");
  }

  public String getNString(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException("getNString");
  }

  public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException {
    throw new SQLFeatureNotSupportedException("getObject");
  }

  public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
    throw new SQLFeatureNotSupportedException("getObject");
  }

  public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
    throw new SQLFeatureNotSupportedException("getObject");
  }

  public Object getObject(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException("getObject");
  }

  public Object getObject(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException("getObject");
  }

  public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException {
    throw new SQLFeatureNotSupportedException("getObject");
  }

  public Ref getRef(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException("getRef");
  }

  public Ref getRef(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException("getRef");
  }

  public RowId getRowId(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException("getRowId");
  }

  public RowId getRowId(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException("getRowId");
  }

  public SQLXML getSQLXML(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException("getSQLXML");
  }

  public SQLXML getSQLXML(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException("getSQLXML");
  }

  public short getShort(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException("getShort");
  }

  public short getShort(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException("getShort");
  }

  public String getString(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException("getString");
  }

  public String getString(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException("getString");
  }

  public Time getTime(String parameterName, Calendar calendar) throws SQLException {
    throw new SQLFeatureNotSupportedException("getTime");
  }

  public Time getTime(int parameterIndex, Calendar calendar) throws SQLException {
    throw new SQLFeatureNotSupportedException("getTime");
  }

  public Time getTime(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException("getTime");
  }

  public Time getTime(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException("getTime");
  }

  public Timestamp getTimestamp(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException("getTimestamp");
  }

  public Timestamp getTimestamp(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException("getTimestamp");
  }

  public Timestamp getTimestamp(String parameterName, Calendar calendar) throws SQLException {
    throw new SQLFeatureNotSupportedException("getTimestamp");
  }

  public Timestamp getTimestamp(int parameterIndex, Calendar calendar) throws SQLException {
    throw new SQLFeatureNotSupportedException("getTimestamp");
  }

  public URL getURL(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException("getURL");
  }

  public URL getURL(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException("getURL");
  }

  public void registerOutParameter(int parameterIndex, int length, int length2) throws SQLException {
    throw new SQLFeatureNotSupportedException("registerOutParameter");
  }

  public void registerOutParameter(String parameterName, int length, String name) throws SQLException {
    throw new SQLFeatureNotSupportedException("registerOutParameter");
  }

  public void registerOutParameter(String parameterName, int length, int length2) throws SQLException {
    throw new SQLFeatureNotSupportedException("registerOutParameter");
  }

  public void registerOutParameter(String parameterName, int length) throws SQLException {
    throw new SQLFeatureNotSupportedException("registerOutParameter");
  }

  public void registerOutParameter(int parameterIndex, int length, String name) throws SQLException {
    throw new SQLFeatureNotSupportedException("registerOutParameter");
  }

  public void registerOutParameter(int parameterIndex, int length) throws SQLException {
    throw new SQLFeatureNotSupportedException("registerOutParameter");
  }

  public void setAsciiStream(String parameterName, InputStream inputStream, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException("setAsciiStream");
  }

  public void setAsciiStream(String parameterName, InputStream inputStream) throws SQLException {
    throw new SQLFeatureNotSupportedException("setAsciiStream");
  }

  public void setAsciiStream(String parameterName, InputStream inputStream, int length) throws SQLException {
    throw new SQLFeatureNotSupportedException("setAsciiStream");
  }

  public void setBigDecimal(String parameterName, BigDecimal bigDecimal) throws SQLException {
    throw new SQLFeatureNotSupportedException("setBigDecimal");
  }

  public void setBinaryStream(String parameterName, InputStream inputStream, int length) throws SQLException {
    throw new SQLFeatureNotSupportedException("setBinaryStream");
  }

  public void setBinaryStream(String parameterName, InputStream inputStream) throws SQLException {
    throw new SQLFeatureNotSupportedException("setBinaryStream");
  }

  public void setBinaryStream(String parameterName, InputStream inputStream, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException("setBinaryStream");
  }

  public void setBlob(String parameterName, InputStream inputStream) throws SQLException {
    throw new SQLFeatureNotSupportedException("setBlob");
  }

  public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException("setBlob");
  }

  public void setBlob(String parameterName, Blob blob) throws SQLException {
    throw new SQLFeatureNotSupportedException("setBlob");
  }

  public void setBoolean(String parameterName, boolean x) throws SQLException {
    throw new SQLFeatureNotSupportedException("setBoolean");
  }

  public void setByte(String parameterName, byte x) throws SQLException {
    throw new SQLFeatureNotSupportedException("setByte");
  }

  public void setBytes(String parameterName, byte[] bytes) throws SQLException {
    throw new SQLFeatureNotSupportedException("setBytes");
  }

  public void setCharacterStream(String parameterName, Reader reader) throws SQLException {
    throw new SQLFeatureNotSupportedException("setCharacterStream");
  }

  public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException("setCharacterStream");
  }

  public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException {
    throw new SQLFeatureNotSupportedException("setCharacterStream");
  }

  public void setClob(String parameterName, Reader reader) throws SQLException {
    throw new SQLFeatureNotSupportedException("setClob");
  }

  public void setClob(String parameterName, Reader reader, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException("setClob");
  }

  public void setClob(String parameterName, Clob clob) throws SQLException {
    throw new SQLFeatureNotSupportedException("setClob");
  }

  public void setDate(String parameterName, Date date) throws SQLException {
    throw new SQLFeatureNotSupportedException("setDate");
  }

  public void setDate(String parameterName, Date date, Calendar calendar) throws SQLException {
    throw new SQLFeatureNotSupportedException("setDate");
  }

  public void setDouble(String parameterName, double x) throws SQLException {
    throw new SQLFeatureNotSupportedException("setDouble");
  }

  public void setFloat(String parameterName, float x) throws SQLException {
    throw new SQLFeatureNotSupportedException("setFloat");
  }

  public void setInt(String parameterName, int length) throws SQLException {
    throw new SQLFeatureNotSupportedException("setInt");
  }

  public void setLong(String parameterName, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException("setLong");
  }

  public void setNCharacterStream(String parameterName, Reader reader) throws SQLException {
    throw new SQLFeatureNotSupportedException("setNCharacterStream");
  }

  public void setNCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException("setNCharacterStream");
  }

  public void setNClob(String parameterName, Reader reader) throws SQLException {
    throw new SQLFeatureNotSupportedException("setNClob");
  }

  public void setNClob(String parameterName, NClob nClob) throws SQLException {
    throw new SQLFeatureNotSupportedException("setNClob");
  }

  public void setNClob(String parameterName, Reader reader, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException("setNClob");
  }

  public void setNString(String parameterName, String name) throws SQLException {
    throw new SQLFeatureNotSupportedException("setNString");
  }

  public void setNull(String parameterName, int length, String name) throws SQLException {
    throw new SQLFeatureNotSupportedException("setNull");
  }

  public void setNull(String parameterName, int length) throws SQLException {
    throw new SQLFeatureNotSupportedException("setNull");
  }

  public void setObject(String parameterName, Object x) throws SQLException {
    throw new SQLFeatureNotSupportedException("setObject");
  }

  public void setObject(String parameterName, Object x, int length) throws SQLException {
    throw new SQLFeatureNotSupportedException("setObject");
  }

  public void setObject(String parameterName, Object x, int length, int length2) throws SQLException {
    throw new SQLFeatureNotSupportedException("setObject");
  }

  public void setRowId(String parameterName, RowId rowId) throws SQLException {
    throw new SQLFeatureNotSupportedException("setRowId");
  }

  public void setSQLXML(String parameterName, SQLXML sQLXML) throws SQLException {
    throw new SQLFeatureNotSupportedException("setSQLXML");
  }

  public void setShort(String parameterName, short x) throws SQLException {
    throw new SQLFeatureNotSupportedException("setShort");
  }

  public void setString(String parameterName, String name) throws SQLException {
    throw new SQLFeatureNotSupportedException("setString");
  }

  public void setTime(String parameterName, Time time, Calendar calendar) throws SQLException {
    throw new SQLFeatureNotSupportedException("setTime");
  }

  public void setTime(String parameterName, Time time) throws SQLException {
    throw new SQLFeatureNotSupportedException("setTime");
  }

  public void setTimestamp(String parameterName, Timestamp timestamp, Calendar calendar) throws SQLException {
    throw new SQLFeatureNotSupportedException("setTimestamp");
  }

  public void setTimestamp(String parameterName, Timestamp timestamp) throws SQLException {
    throw new SQLFeatureNotSupportedException("setTimestamp");
  }

  public void setURL(String parameterName, URL uRL) throws SQLException {
    throw new SQLFeatureNotSupportedException("setURL");
  }

  public boolean wasNull() throws SQLException {
    throw new SQLFeatureNotSupportedException("wasNull");
  }
}
