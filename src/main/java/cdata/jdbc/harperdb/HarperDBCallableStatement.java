/*
 * Callable statement type for this driver; the constructor passes the SQL text, the owning
 * connection and the JDBC result set type, concurrency and holdability unchanged to the base
 * statement class.
 */
package cdata.jdbc.harperdb;

import DrabeTor.BaseCallableStatement;
import DrabeTor.BaseConnection;

import java.sql.CallableStatement;
import java.sql.SQLException;

public class HarperDBCallableStatement extends BaseCallableStatement implements CallableStatement {
  public HarperDBCallableStatement(String sql, BaseConnection connection, int resultSetType, 
      int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    super(sql, connection, resultSetType, resultSetConcurrency, resultSetHoldability);
  }
}
