/*
 * Exposes parameter metadata for a stored procedure call by passing the procedure description to
 * the base implementation, and adds nothing of its own.
 */
package cdata.jdbc.harperdb;

import DrabeTor.BaseCallableParameterMetaData;
import DrabeTor.ProcedureInfo;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

public class HarperDBCallableParameterMetaData extends BaseCallableParameterMetaData implements ParameterMetaData {
  public HarperDBCallableParameterMetaData(ProcedureInfo procedure) throws SQLException {
    super(procedure);
  }
}
