package cdata.jdbc.harperdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import DrabeTor.BaseConnection;

import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.TimeZone;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Queries and updates behind the licence check: statements made by the connection's class factory.
 */
public class HarperDBQueryTest {
  private static BaseConnection conn;

  @BeforeClass
  public static void createTables() throws Exception {
    HarperDB.createSchema("jdbc_query", new String[][] {
      {"dog", "[{\"id\":1,\"name\":\"Rex\",\"age\":5,\"owner_id\":1},{\"id\":2,\"name\":\"Ace\",\"age\":3,\"owner_id\":2},"
          + "{\"id\":3,\"name\":\"Bo\",\"age\":9,\"owner_id\":1},{\"id\":4,\"name\":\"Cy\",\"age\":1,\"owner_id\":2}]"},
      {"owner", "[{\"id\":1,\"oname\":\"Ann\"},{\"id\":2,\"oname\":\"Bob\"}]"}});
    conn = (BaseConnection)DriverManager.getConnection(HarperDB.URL);
  }

  @AfterClass
  public static void close() throws Exception {
    conn.close();
  }

  private static Statement statement() throws SQLException {
    return conn.getClassFactory().createStatement(conn, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
  }

  private static PreparedStatement prepare(String sql) throws SQLException {
    return conn.getClassFactory().createPreparedStatement(sql, conn, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT, Statement.NO_GENERATED_KEYS);
  }

  @Test
  public void selectWithWhereOrderByAndLimit() throws Exception {
    ResultSet rs = statement().executeQuery("SELECT name, age FROM jdbc_query.dog WHERE age > 2 ORDER BY age DESC LIMIT 2");
    assertTrue(rs instanceof HarperDBResultSet);
    assertEquals("name", rs.getMetaData().getColumnLabel(1));
    assertTrue(rs.next());
    assertEquals("Bo", rs.getString("name"));
    assertEquals(9, rs.getInt(2));
    assertTrue(rs.next());
    assertEquals("Rex", rs.getString(1));
    assertFalse(rs.next());
  }

  @Test
  public void selectWithJoinLabelsColumnsByNameOrAlias() throws Exception {
    ResultSet rs = statement().executeQuery("SELECT d.name, o.oname, d.id, o.id AS oid FROM jdbc_query.dog d INNER JOIN jdbc_query.owner o ON d.owner_id = o.id WHERE o.oname = 'Bob' ORDER BY d.name");
    assertEquals("name", rs.getMetaData().getColumnLabel(1));
    assertEquals("id", rs.getMetaData().getColumnLabel(3));
    assertEquals("oid", rs.getMetaData().getColumnLabel(4));
    assertEquals("id", rs.getMetaData().getColumnName(4));
    assertTrue(rs.next());
    assertEquals("Ace", rs.getString(1));
    assertEquals("Bob", rs.getString(2));
    assertEquals("2:2", rs.getString(3) + ":" + rs.getString(4));
    assertTrue(rs.next());
    assertEquals("Cy", rs.getString(1));
    assertEquals("4:2", rs.getString(3) + ":" + rs.getString(4));
    assertFalse(rs.next());
  }

  @Test
  public void maxRowsLimitsPlainQueriesButNotGroupedOnes() throws Exception {
    BaseConnection limited = (BaseConnection)DriverManager.getConnection(HarperDB.URL + "MaxRows=3;");
    try {
      Statement st = limited.getClassFactory().createStatement(limited, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
      assertEquals(3, count(st.executeQuery("SELECT name FROM jdbc_query.dog WHERE id < 5")));
      assertEquals(4, count(st.executeQuery("SELECT age, COUNT(*) AS n FROM jdbc_query.dog WHERE id < 5 GROUP BY age")));
    } finally {
      limited.close();
    }
  }

  private static int count(ResultSet rs) throws SQLException {
    int n = 0;
    while (rs.next()) {
      n++;
    }
    return n;
  }

  @Test
  public void preparedParametersKeepTheirTypesAndAnEmptyString() throws Exception {
    PreparedStatement insert = prepare("INSERT INTO jdbc_query.dog (id, name, age, owner_id) VALUES (?, ?, ?, ?)");
    insert.setInt(1, 10);
    insert.setString(2, "");
    insert.setInt(3, 0);
    insert.setInt(4, 1);
    assertEquals(1, insert.executeUpdate());
    PreparedStatement select = prepare("SELECT id, __createdtime__ FROM jdbc_query.dog WHERE name = ? AND age = ?");
    select.setString(1, "");
    select.setInt(2, 0);
    ResultSet rs = select.executeQuery();
    assertTrue(rs.next());
    assertEquals(10, rs.getInt("id"));
    assertTrue(Math.abs(rs.getTimestamp(2).getTime() - System.currentTimeMillis()) < 600000);
    assertFalse(rs.next());
  }

  @Test
  public void insertUpdateAndDeleteCounts() throws Exception {
    Statement st = statement();
    assertEquals(1, st.executeUpdate("INSERT INTO jdbc_query.dog (id, name, age, owner_id) VALUES (20, 'Dot', 2, 2)"));
    assertEquals(1, st.executeUpdate("INSERT INTO jdbc_query.dog (id, name, age, owner_id) VALUES (21, 'Eve', 2, 2)"));
    assertEquals(2, st.executeUpdate("UPDATE jdbc_query.dog SET age = 4 WHERE age = 2"));
    assertEquals(2, st.executeUpdate("DELETE FROM jdbc_query.dog WHERE age = 4"));
    assertEquals(0, st.executeUpdate("DELETE FROM jdbc_query.dog WHERE age = 4"));
  }

  @Test
  public void serverErrorIsAnSqlException() throws Exception {
    try {
      statement().executeQuery("SELECT * FROM jdbc_query.nosuch");
      fail();
    } catch (SQLException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("nosuch"));
    }
  }

  @Test
  public void isoTextInUtcIsReadAsThatInstant() throws Exception {
    HarperDB.op("{\"operation\":\"insert\",\"schema\":\"jdbc_query\",\"table\":\"owner\",\"records\":[{\"id\":3,\"oname\":\"Cat\",\"since\":\"2020-01-02T03:04:05.000Z\"}]}");
    TimeZone zone = TimeZone.getDefault();
    TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
    try {
      ResultSet rs = statement().executeQuery("SELECT since FROM jdbc_query.owner WHERE id = 3");
      assertTrue(rs.next());
      assertEquals(1577934245000L, rs.getTimestamp(1).getTime());
    } finally {
      TimeZone.setDefault(zone);
    }
  }
}
