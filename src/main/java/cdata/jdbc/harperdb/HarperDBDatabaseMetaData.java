/*
 * Database metadata for this driver that overrides only the product name and version strings and
 * the driver version numbers, all fixed constants, and inherits the rest from the base class.
 */
package cdata.jdbc.harperdb;

import DrabeTor.BaseConnection;
import DrabeTor.BaseDatabaseMetaData;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class HarperDBDatabaseMetaData extends BaseDatabaseMetaData implements DatabaseMetaData {
  public HarperDBDatabaseMetaData(BaseConnection connection) {
    super(connection);
  }

  public String getDatabaseProductName() throws SQLException {
    return "Acme JDBC Driver for HarperDB 2019";
  }

  public String getDatabaseProductVersion() throws SQLException {
    return "19.0.7433";
  }

  /**
   * The major and minor numbers match the getDriverVersion string: 19 and 0 give 19.0.
   */
  public int getDriverMajorVersion() {
    return 19;
  }

  public int getDriverMinorVersion() {
    return 0;
  }

  public String getDriverVersion() throws SQLException {
    return "19.0";
  }
}
