package DrabeTor;

import java.sql.DatabaseMetaData;
import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

/**
 * Parameter metadata of a stored procedure call: the inputs its ProcedureInfo lists as extra info.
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

  private ProcParam parameter(int param) throws SQLException {
    List inputs = procedure.getExtraInfo();
    if (inputs == null || param < 1 || param > inputs.size()) {
      throw SqlExceptionFactory.newSqlException("Invalid parameter index: " + param + ".");
    }
    return (ProcParam)inputs.get(param - 1);
  }

  /**
   * The procedure's inputs, in the order of a call's arguments.
   */
  public int getParameterCount() throws SQLException {
    return procedure.getExtraInfo() == null ? 0 : procedure.getExtraInfo().size();
  }

  public int getParameterMode(int param) throws SQLException {
    return parameter(param).getDirection() == DatabaseMetaData.procedureColumnIn ? ParameterMetaData.parameterModeIn
        : ParameterMetaData.parameterModeUnknown;
  }

  public int getParameterType(int param) throws SQLException {
    return parameter(param).getDataType();
  }

  public String getParameterTypeName(int param) throws SQLException {
    return parameter(param).getDataTypeName();
  }

  public String getParameterClassName(int param) throws SQLException {
    return getParameterType(param) == Types.BOOLEAN ? Boolean.class.getName() : String.class.getName();
  }

  public int getPrecision(int param) throws SQLException {
    return parameter(param).getPrecision();
  }

  public int getScale(int param) throws SQLException {
    return parameter(param).getScale();
  }

  public int isNullable(int param) throws SQLException {
    return parameter(param).isNullable() ? ParameterMetaData.parameterNullable : ParameterMetaData.parameterNoNulls;
  }

  public boolean isSigned(int param) throws SQLException {
    parameter(param);
    return false;
  }
}
