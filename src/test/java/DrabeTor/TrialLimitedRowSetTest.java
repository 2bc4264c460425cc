package DrabeTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cdata.jdbc.harperdb.HarperDB;

import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Test;

public class TrialLimitedRowSetTest {

  /**
   * With a trial row limit of 2 the first two rows are in clear and the strings of the third are
   * masked, cut to the column's length.
   */
  @Test
  public void rowsPastTheLimitAreMasked() throws Exception {
    HarperDB.createSchema("jdbc_trial", new String[][] {{"cat", "[{\"id\":1,\"name\":\"Ada\"},{\"id\":2,\"name\":\"Bea\"},{\"id\":3,\"name\":\"Cat\"}]"}});
    BaseConnection conn = (BaseConnection)DriverManager.getConnection(HarperDB.URL);
    conn.context.rowLimit = 2;
    ResultSet rs = conn.getClassFactory().createStatement(conn, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY,
        ResultSet.HOLD_CURSORS_OVER_COMMIT).executeQuery("SELECT name FROM jdbc_trial.cat ORDER BY id");
    String mask = "N/A-Trial Version".substring(0, Math.min(17, rs.getMetaData().getColumnDisplaySize(1)));
    assertTrue(rs.next());
    assertEquals("Ada", rs.getString(1));
    assertTrue(rs.next());
    assertEquals("Bea", rs.getString(1));
    assertTrue(rs.next());
    assertEquals(mask, rs.getString(1));
    assertFalse(rs.next());
    conn.close();
  }
}
