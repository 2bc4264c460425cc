package cdata.jdbc.harperdb;

import DrabeTor.BaseConnection;
import DrabeTor.BaseStatement;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * Thin subclass so plain statements carry the driver's own type; all behaviour is in the base
 * class.
 */
public class HarperDBStatement extends BaseStatement implements Statement {
  public HarperDBStatement(BaseConnection connection, int resultSetType, int resultSetConcurrency,
      int resultSetHoldability) throws SQLException {
    super(connection, resultSetType, resultSetConcurrency, resultSetHoldability);
  }
}
