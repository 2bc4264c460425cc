package cdata.jdbc.harperdb;

import DrabeTor.BaseConnection;
import DrabeTor.BaseResultSet;
import DrabeTor.RecordReader;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The result set of a stored procedure; made only through the class factory.
 */
public class HarperDBSPResultSet extends BaseResultSet
  implements ResultSet
{
    HarperDBSPResultSet(RecordReader recordReader, BaseConnection conn)
        throws SQLException
    {
        super(recordReader, conn);
    }
}
