package cdata.jdbc.harperdb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import DrabeTor.BaseConnection;

import java.sql.BatchUpdateException;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Batches of prepared writes behind the licence check: one HarperDB operation per batch.
 */
public class HarperDBBatchTest {
  private static BaseConnection conn;

  @BeforeClass
  public static void createTables() throws Exception {
    HarperDB.createSchema("jdbc_batch", new String[][] {
      {"cat", "[{\"id\":1,\"name\":\"Tom\",\"age\":3},{\"id\":2,\"name\":\"Kit\",\"age\":5}]"},
      {"fish", "[{\"id\":1,\"name\":\"Nemo\",\"age\":1},{\"id\":2,\"name\":\"Dory\",\"age\":2},{\"id\":3,\"name\":\"Gil\",\"age\":4}]"}});
    conn = (BaseConnection)DriverManager.getConnection(HarperDB.URL);
  }

  @AfterClass
  public static void close() throws Exception {
    conn.close();
  }

  private static PreparedStatement prepare(String sql) throws SQLException {
    return conn.getClassFactory().createPreparedStatement(sql, conn, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT, Statement.RETURN_GENERATED_KEYS);
  }

  private static String rows(String sql) throws Exception {
    ResultSet rs = conn.getClassFactory().createStatement(conn, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT).executeQuery(sql);
    StringBuilder sb = new StringBuilder();
    while (rs.next()) {
      for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
        sb.append(i > 1 ? ":" : " ").append(rs.getString(i));
      }
    }
    return sb.toString().trim();
  }

  @Test
  public void batchInsertSkipsAnExistingKeyThenASingleInsertHasItsOwnKey() throws Exception {
    PreparedStatement insert = prepare("INSERT INTO jdbc_batch.cat (id, name, age) VALUES (?, ?, ?)");
    Object[][] cats = {{3, "Zed", 7}, {1, "Dup", 9}, {4, "Amy", 2}};
    for (Object[] cat : cats) {
      insert.setInt(1, (Integer)cat[0]);
      insert.setString(2, (String)cat[1]);
      insert.setInt(3, (Integer)cat[2]);
      insert.addBatch();
    }
    try {
      insert.executeBatch();
      fail();
    } catch (BatchUpdateException e) {
      assertArrayEquals(new int[] {1, Statement.EXECUTE_FAILED, 1}, e.getUpdateCounts());
    }
    ResultSet keys = insert.getGeneratedKeys();
    assertTrue(keys.next());
    assertEquals(3, keys.getInt(1));
    assertTrue(keys.next());
    assertEquals(4, keys.getInt(1));
    assertFalse(keys.next());
    // a single write after the batch gives its own key
    insert.setInt(1, 5);
    insert.setString(2, "Max");
    insert.setInt(3, 1);
    assertEquals(1, insert.executeUpdate());
    keys = insert.getGeneratedKeys();
    assertTrue(keys.next());
    assertEquals(5, keys.getInt(1));
    assertFalse(keys.next());
    assertEquals("1:Tom:3 2:Kit:5 3:Zed:7 4:Amy:2 5:Max:1", rows("SELECT id, name, age FROM jdbc_batch.cat ORDER BY id"));
  }

  @Test
  public void batchUpdateAndDelete() throws Exception {
    PreparedStatement update = prepare("UPDATE jdbc_batch.fish SET age = ?, name = ? WHERE id = ?");
    update.setInt(1, 10);
    update.setString(2, "Marlin");
    update.setInt(3, 1);
    update.addBatch();
    update.setInt(1, 20);
    update.setString(2, "Bruce");
    update.setInt(3, 3);
    update.addBatch();
    assertArrayEquals(new int[] {1, 1}, update.executeBatch());
    PreparedStatement delete = prepare("DELETE FROM jdbc_batch.fish WHERE id = ?");
    delete.setInt(1, 2);
    delete.addBatch();
    delete.setInt(1, 3);
    delete.addBatch();
    assertArrayEquals(new int[] {1, 1}, delete.executeBatch());
    assertEquals("2:DELETED 3:DELETED", rows("SELECT Id, Operation FROM sys_identity"));
    assertEquals("1:Marlin:10", rows("SELECT id, name, age FROM jdbc_batch.fish ORDER BY id"));
  }
}
