package DrabeTor;

import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * Parameter metadata of a stored procedure call.
 */
public class BaseCallableParameterMetaData implements ParameterMetaData {
  protected ProcedureInfo procedure;

  public BaseCallableParameterMetaData(ProcedureInfo procedure) throws SQLException {
    this.procedure = procedure;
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

  public String getParameterClassName(int param) throws SQLException {
    throw new SQLFeatureNotSupportedException("getParameterClassName");
  }

  public int getParameterCount() throws SQLException {
    throw new SQLFeatureNotSupportedException("getParameterCount");
  }

  public int getParameterMode(int param) throws SQLException {
    throw new SQLFeatureNotSupportedException("getParameterMode");
  }

  public int getParameterType(int param) throws SQLException {
    throw new SQLFeatureNotSupportedException("getParameterType");
  }

  public String getParameterTypeName(int param) throws SQLException {
    throw new SQLFeatureNotSupportedException("getParameterTypeName");
  }

  public int getPrecision(int param) throws SQLException {
    throw new SQLFeatureNotSupportedException("getPrecision");
  }

  public int getScale(int param) throws SQLException {
    throw new SQLFeatureNotSupportedException("getScale");
  }

  public int isNullable(int param) throws SQLException {
    throw new SQLFeatureNotSupportedException("isNullable");
  }

  public boolean isSigned(int param) throws SQLException {
    throw new SQLFeatureNotSupportedException("isSigned");
  }
}
