package DrabeTor;

import cdata.jdbc.harperdb.HarperDBPooledConnection;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * The connection a pool hands to its user: every call goes to the physical connection, and close
 * hands that connection back to the pool with a closed event instead of closing it.
 */
public class LogicalConnection implements Connection {
  private final Connection connection;
  private final HarperDBPooledConnection owner;

  public LogicalConnection(Connection connection, HarperDBPooledConnection owner) throws SQLException {
    this.connection = connection;
    this.owner = owner;
  }

  /**
   * The pool hands this same object out again, so it stays usable after the event.
   */
  public void close() throws SQLException {
    owner.fireConnectionEvent(1, null);
  }

  public boolean isClosed() throws SQLException {
    return connection.isClosed();
  }

  public <T> T unwrap(Class<T> iface) throws SQLException {
    if (iface.isInstance(this)) {
      return iface.cast(this);
    }
    return connection.unwrap(iface);
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    return iface.isInstance(this) || connection.isWrapperFor(iface);
  }

  public void abort(Executor executor) throws SQLException {
    connection.abort(executor);
  }

  public void clearWarnings() throws SQLException {
    connection.clearWarnings();
  }

  public void commit() throws SQLException {
    connection.commit();
  }

  public Array createArrayOf(String sql, Object[] objects) throws SQLException {
    return connection.createArrayOf(sql, objects);
  }

  public Blob createBlob() throws SQLException {
    return connection.createBlob();
  }

  public Clob createClob() throws SQLException {
    return connection.createClob();
  }

  public NClob createNClob() throws SQLException {
    return connection.createNClob();
  }

  public SQLXML createSQLXML() throws SQLException {
    return connection.createSQLXML();
  }

  public Statement createStatement() throws SQLException {
    return connection.createStatement();
  }

  public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    return connection.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
  }

  public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
    return connection.createStatement(resultSetType, resultSetConcurrency);
  }

  public Struct createStruct(String sql, Object[] objects) throws SQLException {
    return connection.createStruct(sql, objects);
  }

  public boolean getAutoCommit() throws SQLException {
    return connection.getAutoCommit();
  }

  public String getCatalog() throws SQLException {
    return connection.getCatalog();
  }

  public Properties getClientInfo() throws SQLException {
    return connection.getClientInfo();
  }

  public String getClientInfo(String sql) throws SQLException {
    return connection.getClientInfo(sql);
  }

  public int getHoldability() throws SQLException {
    return connection.getHoldability();
  }

  public DatabaseMetaData getMetaData() throws SQLException {
    return connection.getMetaData();
  }

  public int getNetworkTimeout() throws SQLException {
    return connection.getNetworkTimeout();
  }

  public String getSchema() throws SQLException {
    return connection.getSchema();
  }

  public int getTransactionIsolation() throws SQLException {
    return connection.getTransactionIsolation();
  }

  public Map<String, Class<?>> getTypeMap() throws SQLException {
    return connection.getTypeMap();
  }

  public SQLWarning getWarnings() throws SQLException {
    return connection.getWarnings();
  }

  public boolean isReadOnly() throws SQLException {
    return connection.isReadOnly();
  }

  public boolean isValid(int resultSetType) throws SQLException {
    return connection.isValid(resultSetType);
  }

  public String nativeSQL(String sql) throws SQLException {
    return connection.nativeSQL(sql);
  }

  public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
    return connection.prepareCall(sql, resultSetType, resultSetConcurrency);
  }

  public CallableStatement prepareCall(String sql) throws SQLException {
    return connection.prepareCall(sql);
  }

  public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    return connection.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
  }

  public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
    return connection.prepareStatement(sql, columnNames);
  }

  public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
    return connection.prepareStatement(sql, autoGeneratedKeys);
  }

  public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
    return connection.prepareStatement(sql, resultSetType, resultSetConcurrency);
  }

  public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
    return connection.prepareStatement(sql, columnIndexes);
  }

  public PreparedStatement prepareStatement(String sql) throws SQLException {
    return connection.prepareStatement(sql);
  }

  public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    return connection.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
  }

  public void releaseSavepoint(Savepoint savepoint) throws SQLException {
    connection.releaseSavepoint(savepoint);
  }

  public void rollback() throws SQLException {
    connection.rollback();
  }

  public void rollback(Savepoint savepoint) throws SQLException {
    connection.rollback(savepoint);
  }

  public void setAutoCommit(boolean x) throws SQLException {
    connection.setAutoCommit(x);
  }

  public void setCatalog(String sql) throws SQLException {
    connection.setCatalog(sql);
  }

  public void setClientInfo(Properties properties) throws SQLClientInfoException {
    connection.setClientInfo(properties);
  }

  public void setClientInfo(String sql, String name) throws SQLClientInfoException {
    connection.setClientInfo(sql, name);
  }

  public void setHoldability(int resultSetType) throws SQLException {
    connection.setHoldability(resultSetType);
  }

  public void setNetworkTimeout(Executor executor, int length) throws SQLException {
    connection.setNetworkTimeout(executor, length);
  }

  public void setReadOnly(boolean x) throws SQLException {
    connection.setReadOnly(x);
  }

  public Savepoint setSavepoint() throws SQLException {
    return connection.setSavepoint();
  }

  public Savepoint setSavepoint(String sql) throws SQLException {
    return connection.setSavepoint(sql);
  }

  public void setSchema(String sql) throws SQLException {
    connection.setSchema(sql);
  }

  public void setTransactionIsolation(int resultSetType) throws SQLException {
    connection.setTransactionIsolation(resultSetType);
  }

  public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
    connection.setTypeMap(map);
  }
}
