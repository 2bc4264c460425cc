package cdata.jdbc.harperdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Types;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * DatabaseMetaData and SELECTs on the sys_* tables, through a connection from DriverManager: the
 * licence check does not hold them.
 */
public class HarperDBMetadataTest {
  private static Connection conn;

  @BeforeClass
  public static void createTables() throws Exception {
    HarperDB.createSchema("jdbc_meta", new String[][] {
      {"dog", "[{\"id\":1,\"name\":\"Rex\",\"age\":5}]"},
      {"dogfood", "[{\"id\":1,\"brand\":\"Yum\"}]"},
      {"owner", "[{\"id\":1,\"oname\":\"Ann\"}]"}});
    conn = DriverManager.getConnection(HarperDB.URL);
  }

  @AfterClass
  public static void close() throws Exception {
    conn.close();
  }

  @Test
  public void tablesByPattern() throws Exception {
    ResultSet rs = conn.getMetaData().getTables(null, "jdbc\\_meta", "dog%", new String[] {"TABLE"});
    assertTrue(rs.next());
    assertEquals("jdbc_meta", rs.getString("TABLE_SCHEM"));
    assertEquals("dog", rs.getString("TABLE_NAME"));
    assertEquals("TABLE", rs.getString("TABLE_TYPE"));
    assertTrue(rs.next());
    assertEquals("dogfood", rs.getString(3));
    assertFalse(rs.next());
    // the Tables property lists only the tables it names
    try (Connection only = DriverManager.getConnection(HarperDB.URL + "Tables=jdbc_meta.owner;")) {
      rs = only.getMetaData().getTables(null, "jdbc_meta", null, null);
      assertTrue(rs.next());
      assertEquals("owner", rs.getString("TABLE_NAME"));
      assertFalse(rs.next());
    }
  }

  @Test
  public void patternMatchingNothing() throws Exception {
    assertFalse(conn.getMetaData().getTables(null, "jdbc_meta", "cat%", null).next());
    assertFalse(conn.getMetaData().getColumns(null, "jdbc_meta", "dog", "nosuch%").next());
  }

  @Test
  public void columnsAndPrimaryKey() throws Exception {
    DatabaseMetaData md = conn.getMetaData();
    ResultSet rs = md.getColumns(null, "jdbc_meta", "dog", "%");
    assertTrue(rs.next());
    assertEquals("id", rs.getString("COLUMN_NAME"));
    assertEquals(DatabaseMetaData.columnNoNulls, rs.getInt("NULLABLE"));
    assertEquals(1, rs.getInt("ORDINAL_POSITION"));
    boolean name = false;
    while (rs.next()) {
      if (rs.getString("COLUMN_NAME").equals("name")) {
        name = true;
        assertEquals(Types.VARCHAR, rs.getInt("DATA_TYPE"));
        assertEquals("YES", rs.getString("IS_NULLABLE"));
      }
    }
    assertTrue(name);
    rs = md.getPrimaryKeys(null, "jdbc_meta", "dog");
    assertTrue(rs.next());
    assertEquals("id", rs.getString("COLUMN_NAME"));
    assertEquals(1, rs.getShort("KEY_SEQ"));
    assertFalse(rs.next());
  }

  @Test
  public void selectFromSysTableColumns() throws Exception {
    ResultSet rs = conn.createStatement().executeQuery("SELECT ColumnName AS col, IsKey FROM sys_tablecolumns"
        + " WHERE SchemaName = 'jdbc_meta' AND TableName = 'owner' AND ColumnName LIKE '%name' ORDER BY ColumnName");
    assertEquals("col", rs.getMetaData().getColumnLabel(1));
    assertTrue(rs.next());
    assertEquals("oname", rs.getString("col"));
    assertFalse(rs.getBoolean("IsKey"));
    assertFalse(rs.next());
  }

  @Test
  public void proceduresWithoutNameAndNoForeignKeys() throws Exception {
    DatabaseMetaData md = conn.getMetaData();
    ResultSet rs = md.getProcedures(null, null, null);
    boolean executeSql = false;
    while (rs.next()) {
      executeSql |= rs.getString("PROCEDURE_NAME").equals("EXECUTESQL");
    }
    assertTrue(executeSql);
    rs = md.getImportedKeys(null, "jdbc_meta", "dog");
    assertEquals("FKCOLUMN_NAME", rs.getMetaData().getColumnLabel(8));
    assertFalse(rs.next());
  }
}
