package cdata.jdbc.harperdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.BeforeClass;
import org.junit.Test;

public class HarperDBLicenseTest {

  @BeforeClass
  public static void createTable() throws Exception {
    HarperDB.createSchema("jdbc_lic", new String[][] {{"dog", "[{\"id\":1,\"name\":\"Rex\"}]"}});
  }

  @Test
  public void plainAndPreparedStatementsAreRefused() throws Exception {
    try (Connection conn = DriverManager.getConnection(HarperDB.URL)) {
      try {
        conn.createStatement().executeQuery("SELECT * FROM jdbc_lic.dog");
        fail();
      } catch (RuntimeException e) {
        assertTrue(e.getMessage(), e.getMessage().toLowerCase().contains("licen"));
      }
      try {
        conn.prepareStatement("SELECT * FROM jdbc_lic.dog WHERE name = ?");
        fail();
      } catch (RuntimeException e) {
        assertTrue(e.getMessage(), e.getMessage().toLowerCase().contains("licen"));
      }
    }
  }

  @Test
  public void dataSyncReportsNoLicence() throws Exception {
    String[] out = new String[3];
    DataSync.CheckLicense(out);
    assertEquals("2", out[0]);
    assertTrue(out[2], out[2].toLowerCase().contains("licen"));
  }
}
