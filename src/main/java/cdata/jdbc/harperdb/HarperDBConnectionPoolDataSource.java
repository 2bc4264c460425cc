/*
 * Extends the plain data source so that a pool can get pooled connections: each request opens a
 * new physical connection through the inherited getConnection and wraps it.
 */
package cdata.jdbc.harperdb;

import DrabeTor.SqlExceptionFactory;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

public class HarperDBConnectionPoolDataSource extends HarperDBDataSource implements ConnectionPoolDataSource {
  public HarperDBConnectionPoolDataSource() {
  }

  public HarperDBConnectionPoolDataSource(String url) {
    super(url);
  }

  /**
   * Null user and password add no credential properties to the connection request.
   */
  public synchronized PooledConnection getPooledConnection() throws SQLException {
    return getPooledConnection(null, null);
  }

  public synchronized PooledConnection getPooledConnection(String user, String password) throws SQLException {
    Connection connection = getConnection(user, password);
    // A null connection becomes an SQLException, so no pooled wrapper is built around nothing.
    if (connection == null) {
      throw SqlExceptionFactory.newSqlException("Invalid physical connection.");
    }
    return new HarperDBPooledConnection(connection);
  }
}
