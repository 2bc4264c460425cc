/*
 * Result set metadata built from the column definitions, the owning connection and the request
 * that produced them, with every method inherited from the base class; only this package can
 * create it.
 */
package cdata.jdbc.harperdb;

import DrabeTor.BaseConnection;
import DrabeTor.HttpRequest;
import DrabeTor.ColumnDef;
import DrabeTor.BaseResultSetMetaData;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class HarperDBResultSetMetaData extends BaseResultSetMetaData implements ResultSetMetaData {
  HarperDBResultSetMetaData(BaseConnection connection, ColumnDef[] columns, HttpRequest request) throws SQLException {
    super(connection, columns, request);
  }
}
