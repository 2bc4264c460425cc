package DrabeTor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JDBC statement: parses the SQL, holds it to the connection's licence check, runs it through
 * the engine and hands the rows on as a result set from the class factory.
 */
public class BaseStatement implements Statement {
  protected BaseConnection connection;
  protected int resultSetType;
  protected int resultSetConcurrency;
  protected int resultSetHoldability;
  private ResultSet resultSet;
  private int updateCount = -1;
  private int maxRows;
  private int fetchSize;
  private int queryTimeout;
  private boolean closed;
  private boolean closeOnCompletion;
  private SQLWarning warnings;
  /**
   * Procedure inputs set by name (CallableStatement setters); a plain statement has none.
   */
  protected final Map<String, Object> namedInputs = new LinkedHashMap<String, Object>();

  public BaseStatement(BaseConnection connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    this.connection = connection;
    this.resultSetType = resultSetType;
    this.resultSetConcurrency = resultSetConcurrency;
    this.resultSetHoldability = resultSetHoldability;
  }

  protected static QueryContext parse(String sql) throws SQLException {
    try {
      return QueryContext.parse(sql);
    } catch (Exception e) {
      throw SqlExceptionFactory.toSqlException(e);
    }
  }

  /**
   * Runs a parsed statement with the values of its ? marks. A query leaves a result set and gives
   * true; any other statement leaves its update count.
   */
  protected boolean run(QueryContext query, Object[] parameters) throws SQLException {
    checkOpen();
    closeResultSet();
    updateCount = -1;
    connection.checkLicense(query.getStatement());
    connection.context.log("Executing: [" + query.getSql() + "]", 3);
    RecordReader rows;
    try {
      StatementSession session = new StatementSession(connection.context, query, parameters);
      for (Map.Entry<String, Object> input : namedInputs.entrySet()) {
        session.setInput(input.getKey(), input.getValue());
      }
      session.execute();
      rows = session.getReader();
      if (rows == null) {
        updateCount = session.getAffectedRows();
        return false;
      }
    } catch (Exception e) {
      connection.context.log("Error: " + StringUtil.errorMessage(e), 1);
      throw SqlExceptionFactory.toSqlException(e);
    }
    if (connection.context.rowLimit > 0) {
      rows = new TrialLimitedRowSet(rows, connection.context.rowLimit);
    }
    resultSet = query.getCommandType() == StatementType.EXECUTE ? connection.getClassFactory().createSPResultSet(rows, connection)
        : connection.getClassFactory().createResultSet(rows, connection);
    ((BaseResultSet)resultSet).attach(this, query.getStatement(), maxRows);
    return true;
  }

  void checkOpen() throws SQLException {
    if (closed) {
      throw SqlExceptionFactory.newSqlException("The statement is closed.");
    }
    connection.checkOpen();
  }

  private void closeResultSet() throws SQLException {
    if (resultSet != null) {
      ResultSet previous = resultSet;
      resultSet = null;
      previous.close();
    }
  }

  /**
   * Called by a result set of this statement when it closes.
   */
  void resultSetClosed(ResultSet rs) throws SQLException {
    if (rs == resultSet) {
      resultSet = null;
      if (closeOnCompletion) {
        close();
      }
    }
  }

  public ResultSet executeQuery(String sql) throws SQLException {
    if (!run(parse(sql), null)) {
      throw SqlExceptionFactory.newSqlException("The statement did not return a result set.");
    }
    return resultSet;
  }

  public int executeUpdate(String sql) throws SQLException {
    if (run(parse(sql), null)) {
      throw SqlExceptionFactory.newSqlException("The statement returned a result set.");
    }
    return updateCount;
  }

  public boolean execute(String sql) throws SQLException {
    return run(parse(sql), null);
  }

  public ResultSet getResultSet() throws SQLException {
    checkOpen();
    return resultSet;
  }

  public int getUpdateCount() throws SQLException {
    checkOpen();
    return updateCount;
  }

  /**
   * Each statement gives one result: after it there is none.
   */
  public boolean getMoreResults() throws SQLException {
    checkOpen();
    closeResultSet();
    updateCount = -1;
    return false;
  }

  public boolean getMoreResults(int current) throws SQLException {
    return getMoreResults();
  }

  public void close() throws SQLException {
    if (!closed) {
      closeResultSet();
      closed = true;
    }
  }

  public boolean isClosed() throws SQLException {
    return closed;
  }

  public Connection getConnection() throws SQLException {
    return connection;
  }

  public int getMaxRows() throws SQLException {
    return maxRows;
  }

  public void setMaxRows(int max) throws SQLException {
    if (max < 0) {
      throw SqlExceptionFactory.newSqlException("MaxRows must not be negative.");
    }
    maxRows = max;
  }

  public int getFetchSize() throws SQLException {
    return fetchSize;
  }

  public void setFetchSize(int rows) throws SQLException {
    fetchSize = rows;
  }

  public int getFetchDirection() throws SQLException {
    return ResultSet.FETCH_FORWARD;
  }

  public void setFetchDirection(int direction) throws SQLException {
    if (direction != ResultSet.FETCH_FORWARD) {
      throw new SQLFeatureNotSupportedException("Only FETCH_FORWARD is supported.");
    }
  }

  public int getQueryTimeout() throws SQLException {
    return queryTimeout;
  }

  public void setQueryTimeout(int seconds) throws SQLException {
    queryTimeout = seconds;
  }

  public int getResultSetType() throws SQLException {
    return resultSetType;
  }

  public int getResultSetConcurrency() throws SQLException {
    return resultSetConcurrency;
  }

  public int getResultSetHoldability() throws SQLException {
    return resultSetHoldability;
  }

  public SQLWarning getWarnings() throws SQLException {
    return warnings;
  }

  public void clearWarnings() throws SQLException {
    warnings = null;
  }

  public void closeOnCompletion() throws SQLException {
    closeOnCompletion = true;
  }

  public boolean isCloseOnCompletion() throws SQLException {
    return closeOnCompletion;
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

  public void addBatch(String sql) throws SQLException {
    throw new SQLFeatureNotSupportedException("addBatch");
  }

  public void cancel() throws SQLException {
    throw new SQLFeatureNotSupportedException("cancel");
  }

  public void clearBatch() throws SQLException {
    throw new SQLFeatureNotSupportedException("clearBatch");
  }

  public boolean execute(String sql, String[] columnNames) throws SQLException {
    throw new SQLFeatureNotSupportedException("execute");
  }

  public boolean execute(String sql, int[] columnIndexes) throws SQLException {
    throw new SQLFeatureNotSupportedException("execute");
  }

  public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
    throw new SQLFeatureNotSupportedException("execute");
  }

  public int[] executeBatch() throws SQLException {
    throw new SQLFeatureNotSupportedException("executeBatch");
  }

  public int executeUpdate(String sql, String[] columnNames) throws SQLException {
    throw new SQLFeatureNotSupportedException("executeUpdate");
  }

  public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
    throw new SQLFeatureNotSupportedException("executeUpdate");
  }

  public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
    throw new SQLFeatureNotSupportedException("executeUpdate");
  }

  /**
   * The keys of the rows the last write (batch or single statement) wrote, from sys_identity.
   */
  public ResultSet getGeneratedKeys() throws SQLException {
    checkOpen();
    Statement keys = connection.getClassFactory().createStatement(connection, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, resultSetHoldability);
    keys.closeOnCompletion();
    return keys.executeQuery("SELECT Id FROM sys_identity WHERE Message IS NULL");
  }

  public int getMaxFieldSize() throws SQLException {
    throw new SQLFeatureNotSupportedException("getMaxFieldSize");
  }

  public boolean isPoolable() throws SQLException {
    throw new SQLFeatureNotSupportedException("isPoolable");
  }

  public void setCursorName(String sql) throws SQLException {
    throw new SQLFeatureNotSupportedException("setCursorName");
  }

  public void setEscapeProcessing(boolean x) throws SQLException {
    throw new SQLFeatureNotSupportedException("setEscapeProcessing");
  }

  public void setMaxFieldSize(int index) throws SQLException {
    throw new SQLFeatureNotSupportedException("setMaxFieldSize");
  }

  public void setPoolable(boolean x) throws SQLException {
    throw new SQLFeatureNotSupportedException("setPoolable");
  }
}
