package cdata.jdbc.harperdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import DrabeTor.BaseConnection;

import java.io.File;
import java.nio.file.Files;
import java.sql.CallableStatement;
import java.sql.DriverManager;
import java.sql.ParameterMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The driver's procedures called behind the licence check: callable statements made by the
 * connection's class factory, in the schema jdbc_procs.
 */
public class HarperDBProcedureTest {
  private static final String S = "jdbc_procs";
  private static BaseConnection conn;

  @Rule
  public TemporaryFolder location = new TemporaryFolder();

  @BeforeClass
  public static void createTables() throws Exception {
    HarperDB.createSchema(S, new String[][] {
      {"dog", "[{\"id\":1,\"name\":\"Rex\",\"age\":5},{\"id\":2,\"name\":\"Ace\",\"age\":3}]"},
      {"owner", "[{\"id\":1,\"oname\":\"Ann\"}]"}});
    conn = (BaseConnection)DriverManager.getConnection(HarperDB.URL);
  }

  @AfterClass
  public static void close() throws Exception {
    conn.close();
    HarperDB.op("{\"operation\":\"drop_schema\",\"schema\":\"" + S + "\"}");
  }

  private static CallableStatement call(String sql) throws SQLException {
    return conn.getClassFactory().createCallableStatement(sql, conn, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
  }

  private static List<String> column(ResultSet rs, String name) throws SQLException {
    assertTrue(rs instanceof HarperDBSPResultSet);
    List<String> values = new ArrayList<String>();
    while (rs.next()) {
      values.add(rs.getString(name));
    }
    return values;
  }

  @Test
  public void sysSchemasListsTheSchemas() throws Exception {
    assertTrue(column(call("{call SysSchemas()}").executeQuery(), "SchemaName").contains(S));
  }

  @Test
  public void sysTablesTakesSchemaAndTableByPosition() throws Exception {
    CallableStatement cs = call("{call SysTables(?, ?)}");
    cs.setString(1, S);
    cs.setString(2, "");
    assertEquals("[dog, owner]", column(cs.executeQuery(), "TableName").toString());
    cs.setString(2, "owner");
    ResultSet rs = cs.executeQuery();
    assertTrue(rs.next());
    assertEquals(S + "|HarperDB|owner", rs.getString("SchemaName") + "|" + rs.getString("BaseCatalogName") + "|" + rs.getString("TableName"));
    assertFalse(rs.next());
  }

  @Test
  public void sysTableColumnsTakesItsInputsByName() throws Exception {
    CallableStatement cs = call("{call SysTableColumns}");
    cs.setString("SchemaName", S);
    cs.setString("TableName", "dog");
    ResultSet rs = cs.executeQuery();
    List<String> columns = new ArrayList<String>();
    while (rs.next()) {
      columns.add(rs.getString("ColumnName") + ":" + rs.getString("DataTypeName") + ":" + rs.getString("IsKey"));
    }
    assertTrue(columns.toString(), columns.contains("id:int:true"));
    assertTrue(columns.toString(), columns.contains("name:string:false"));
  }

  @Test
  public void executeSqlRunsItsStatement() throws Exception {
    CallableStatement cs = call("EXEC ExecuteSQL @SQL = ?");
    cs.setString(1, "SELECT name FROM " + S + ".dog WHERE age > 4");
    assertEquals("[Rex]", column(cs.executeQuery(), "name").toString());
  }

  @Test
  public void executeOperationReturnsTheAnswer() throws Exception {
    CallableStatement cs = call("{call ExecuteOperation(?)}");
    cs.setString(1, "{\"operation\":\"describe_table\",\"schema\":\"" + S + "\",\"table\":\"dog\"}");
    ResultSet rs = cs.executeQuery();
    assertTrue(rs.next());
    assertEquals("dog|id", rs.getString("name") + "|" + rs.getString("hash_attribute"));
  }

  @Test
  public void testConnectionReportsSuccessOrTheError() throws Exception {
    assertEquals("[true]", column(call("{call TestConnection}").executeQuery(), "Success").toString());
    BaseConnection wrong = (BaseConnection)DriverManager.getConnection(HarperDB.URL + "Password=wrong;");
    try {
      ResultSet rs = wrong.getClassFactory().createStatement(wrong, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY,
          ResultSet.HOLD_CURSORS_OVER_COMMIT).executeQuery("EXEC TestConnection");
      assertTrue(rs.next());
      assertEquals("false", rs.getString("Success"));
      assertTrue(rs.getString("ErrorMessage"), rs.getString("ErrorMessage").toLowerCase().contains("login"));
    } finally {
      wrong.close();
    }
  }

  @Test
  public void createSchemaWritesTheTableFile() throws Exception {
    CallableStatement cs = call("{call CreateSchema(@TableName = ?, @SchemaName = ?, @Location = ?)}");
    cs.setString(1, "dog");
    cs.setString(2, S);
    cs.setString(3, location.getRoot().getPath());
    ResultSet rs = cs.executeQuery();
    assertTrue(rs.next());
    File file = new File(location.getRoot(), "dog.rsd");
    assertEquals("1|" + file.getPath(), rs.getString("AffectedTables") + "|" + rs.getString("FileName"));
    String rsd = new String(Files.readAllBytes(file.toPath()), "UTF-8");
    assertTrue(rsd, rsd.contains("<attr name=\"id\" xs:type=\"int\"") && rsd.contains("key=\"true\""));
    assertTrue(rsd, rsd.contains("<api:set attr=\"table\" value=\"dog\" />"));
    try {
      cs.executeQuery();
      fail();
    } catch (SQLException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("exists"));
    }
  }

  @Test
  public void unknownProcedureIsAnError() throws Exception {
    try {
      call("{call NoSuchProcedure(?)}").getParameterMetaData();
      fail();
    } catch (SQLException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("NoSuchProcedure"));
    }
    try {
      call("EXEC NoSuchProcedure").executeQuery();
      fail();
    } catch (SQLException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("NoSuchProcedure does not exist"));
    }
  }

  @Test
  public void inputsAreListedAsParameters() throws Exception {
    ParameterMetaData meta = call("{call CreateSchema(?, ?, ?, ?)}").getParameterMetaData();
    assertEquals(4, meta.getParameterCount());
    assertEquals(Types.BOOLEAN, meta.getParameterType(4));
    assertEquals(ParameterMetaData.parameterNoNulls, meta.isNullable(1));
    ResultSet rs = conn.getMetaData().getProcedureColumns(null, null, "SYSTABLES", null);
    List<String> names = new ArrayList<String>();
    while (rs.next()) {
      names.add(rs.getString("COLUMN_NAME") + ":" + rs.getInt("COLUMN_TYPE"));
    }
    assertEquals("[SchemaName:1, TableName:1]", names.toString());
  }
}
