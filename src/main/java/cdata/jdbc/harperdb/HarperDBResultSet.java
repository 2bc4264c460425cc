/*
 * Result set type that reads its rows from a record reader through the base class; the
 * package-private constructor keeps creation inside this package.
 */
package cdata.jdbc.harperdb;

import DrabeTor.BaseConnection;
import DrabeTor.RecordReader;
import DrabeTor.BaseResultSet;

import java.sql.ResultSet;
import java.sql.SQLException;

public class HarperDBResultSet extends BaseResultSet
  implements ResultSet
{
    HarperDBResultSet(RecordReader recordReader, BaseConnection conn)
        throws SQLException
    {
        super(recordReader, conn);
    }
}
