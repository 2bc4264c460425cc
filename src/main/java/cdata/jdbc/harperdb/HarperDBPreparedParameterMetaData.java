/*
 * Parameter metadata for prepared statements, built from the parsed parameter list and the column
 * set, with every answer coming from the base implementation.
 */
package cdata.jdbc.harperdb;

import DrabeTor.ParameterInfo;
import DrabeTor.ColumnSet;
import DrabeTor.BasePreparedParameterMetaData;

import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.util.List;

public class HarperDBPreparedParameterMetaData extends BasePreparedParameterMetaData implements ParameterMetaData {
  public HarperDBPreparedParameterMetaData(List<ParameterInfo> parameters, ColumnSet columns) throws SQLException {
    super(parameters, columns);
  }
}
