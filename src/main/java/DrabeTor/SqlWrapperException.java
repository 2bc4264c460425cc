package DrabeTor;

import java.sql.SQLException;

/**
 * Carries an SQLException through code that may throw only unchecked errors.
 */
public class SqlWrapperException extends RuntimeException {
  public SqlWrapperException(SQLException e) {
    super(e.getMessage(), e);
  }

  public SQLException getSqlException() {
    return (SQLException)getCause();
  }
}
