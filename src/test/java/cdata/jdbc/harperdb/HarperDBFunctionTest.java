package cdata.jdbc.harperdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import DrabeTor.BaseConnection;
import DrabeTor.UserFunction;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Functions the driver evaluates on the rows HarperDB returns, behind the licence check.
 */
public class HarperDBFunctionTest {
  private static BaseConnection conn;

  @BeforeClass
  public static void createTables() throws Exception {
    HarperDB.createSchema("funcs_eval", new String[][] {
      {"dog", "[{\"id\":1,\"name\":\"Rexford\",\"age\":5,\"born\":\"2021-03-05T10:20:30\",\"owner_id\":1},"
          + "{\"id\":2,\"name\":\"Bo\",\"age\":9,\"born\":\"2019-11-28T08:00:00\",\"owner_id\":1}]"},
      {"owner", "[{\"id\":1,\"oname\":\"Ann\"}]"}});
    conn = (BaseConnection)DriverManager.getConnection(HarperDB.URL);
  }

  @AfterClass
  public static void close() throws Exception {
    conn.close();
    HarperDB.op("{\"operation\":\"drop_schema\",\"schema\":\"funcs_eval\"}");
  }

  private static ResultSet query(String sql) throws SQLException {
    return conn.getClassFactory().createStatement(conn, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT).executeQuery(sql);
  }

  @Test
  public void dateFormatAndLeftAreComputedOnTheRows() throws Exception {
    ResultSet rs = query("SELECT id, DATE_FORMAT(born, 'born %Y/%m/%d') AS day, LEFT(name, 3) FROM funcs_eval.dog ORDER BY id");
    assertEquals("LEFT", rs.getMetaData().getColumnLabel(3));
    assertTrue(rs.next());
    assertEquals(1, rs.getInt(1));
    assertEquals("born 2021/03/05", rs.getString("day"));
    assertEquals("Rex", rs.getString(3));
    assertTrue(rs.next());
    assertEquals("born 2019/11/28", rs.getString(2));
    assertEquals("Bo", rs.getString(3));
    assertFalse(rs.next());
  }

  @Test
  public void functionInAJoin() throws Exception {
    ResultSet rs = query("SELECT LEFT(d.name, 3) AS l, o.oname FROM funcs_eval.dog d INNER JOIN funcs_eval.owner o ON d.owner_id = o.id ORDER BY d.id");
    assertTrue(rs.next());
    assertEquals("Rex", rs.getString(1));
    assertEquals("Ann", rs.getString(2));
    assertTrue(rs.next());
    assertEquals("Bo", rs.getString(1));
    assertFalse(rs.next());
  }

  @Test
  public void registeredUserFunction() throws Exception {
    HarperDBConnection.registerFunction(new UserFunction("TWICE", Types.INTEGER, 1, 1) {
      public Object evaluate(Object[] args) throws Exception {
        checkArgs(args);
        return isNull(args[0]) ? null : converter.asInt(args[0], 0) * 2;
      }
    });
    ResultSet rs = query("SELECT name, TWICE(age) AS twice FROM funcs_eval.dog WHERE id = 2");
    assertTrue(rs.next());
    assertEquals("Bo", rs.getString(1));
    assertEquals(18, rs.getInt("twice"));
    assertFalse(rs.next());
  }

  @Test
  public void bareDefinitionsAndSupportEnhancedSqlOffLeaveTheCallToHarperDB() throws Exception {
    ResultSet rs = query("SELECT YEAR(born) AS y FROM funcs_eval.dog WHERE id = 1");
    assertTrue(rs.next());
    assertEquals(2021, rs.getInt(1));
    BaseConnection off = (BaseConnection)DriverManager.getConnection(HarperDB.URL + "SupportEnhancedSQL=false;");
    try {
      off.getClassFactory().createStatement(off, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT).executeQuery("SELECT LEFT(name, 3) AS l FROM funcs_eval.dog");
      fail("LEFT was computed by the driver");
    } catch (SQLException e) {
      assertTrue(e.getMessage(), e.getMessage().startsWith("Invalid SQL"));
    } finally {
      off.close();
    }
  }

  @Test
  public void wrongArgumentCount() throws Exception {
    try {
      query("SELECT LEFT(name) AS l FROM funcs_eval.dog");
      fail("LEFT with one argument ran");
    } catch (SQLException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("Wrong number of arguments for the function LEFT"));
    }
  }
}
