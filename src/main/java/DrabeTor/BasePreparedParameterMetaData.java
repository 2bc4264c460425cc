package DrabeTor;

import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;
import java.util.List;

/**
 * Parameter metadata of a prepared statement: the type of each ? mark, and the columns of the
 * statement's table.
 */
public class BasePreparedParameterMetaData implements ParameterMetaData {
  protected List<ParameterInfo> parameters;
  protected ColumnSet columns;

  public BasePreparedParameterMetaData(List<ParameterInfo> parameters, ColumnSet columns) throws SQLException {
    this.parameters = parameters;
    this.columns = columns;
  }

  private ParameterInfo parameter(int param) throws SQLException {
    if (param < 1 || param > parameters.size()) {
      throw SqlExceptionFactory.newSqlException("Invalid parameter index: " + param + ".");
    }
    return parameters.get(param - 1);
  }

  public int getParameterCount() throws SQLException {
    return parameters.size();
  }

  public int isNullable(int param) throws SQLException {
    parameter(param);
    return ParameterMetaData.parameterNullableUnknown;
  }

  public int getParameterType(int param) throws SQLException {
    return parameter(param).getType();
  }

  public int getParameterMode(int param) throws SQLException {
    parameter(param);
    return ParameterMetaData.parameterModeIn;
  }

  public boolean isSigned(int param) throws SQLException {
    int type = getParameterType(param);
    return type == Types.INTEGER || type == Types.BIGINT || type == Types.DOUBLE || type == Types.DECIMAL;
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

  public String getParameterTypeName(int param) throws SQLException {
    throw new SQLFeatureNotSupportedException("getParameterTypeName");
  }

  public int getPrecision(int param) throws SQLException {
    throw new SQLFeatureNotSupportedException("getPrecision");
  }

  public int getScale(int param) throws SQLException {
    throw new SQLFeatureNotSupportedException("getScale");
  }
}
