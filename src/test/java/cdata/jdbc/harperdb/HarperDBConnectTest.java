package cdata.jdbc.harperdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.naming.Reference;
import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.DataSource;
import javax.sql.PooledConnection;

import org.junit.Test;

public class HarperDBConnectTest {

  @Test
  public void connectsByUrlThroughDriverManager() throws Exception {
    try (Connection conn = DriverManager.getConnection(HarperDB.URL)) {
      assertTrue(conn instanceof HarperDBConnection);
      assertTrue(conn.isValid(10));
    }
    assertNull(new HarperDBDriver().connect("jdbc:mysql://localhost/x", null));
  }

  @Test
  public void wrongPasswordOrNoServerIsAnSqlException() throws Exception {
    String wrong = "jdbc:harperdb:Server=localhost;Port=9925;User=admin;Password=wrong;";
    try (Connection conn = DriverManager.getConnection(wrong)) {
      assertFalse(conn.isValid(10));
    }
    try {
      DriverManager.getConnection(wrong + "ConnectOnOpen=true;");
      fail();
    } catch (SQLException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("Login failed"));
    }
    try {
      DriverManager.getConnection("jdbc:harperdb:Server=localhost;Port=1;User=admin;Password=password;ConnectOnOpen=true;");
      fail();
    } catch (SQLException e) {
      assertTrue(e.getMessage(), e.getMessage().toLowerCase().contains("connect"));
    }
  }

  @Test
  public void dataSourceUserAndPasswordWinOverTheUrlAndSurviveJndi() throws Exception {
    HarperDBDataSource ds = new HarperDBDataSource("jdbc:harperdb:Server=localhost;Port=9925;User=nobody;Password=wrong;");
    try (Connection conn = ds.getConnection("admin", "password")) {
      assertTrue(conn.isValid(10));
    }
    Reference ref = new HarperDBConnectionPoolDataSource(HarperDB.URL).getReference();
    DataSource rebuilt = (DataSource)new HarperDBDataSourceObjectFactory().getObjectInstance(ref, null, null, null);
    assertTrue(rebuilt instanceof HarperDBConnectionPoolDataSource);
    try (Connection conn = rebuilt.getConnection()) {
      assertTrue(conn.isValid(10));
    }
  }

  @Test
  public void closingThePooledLogicalConnectionFiresClosed() throws Exception {
    PooledConnection pooled = new HarperDBConnectionPoolDataSource(HarperDB.URL).getPooledConnection();
    final List<ConnectionEvent> closed = new ArrayList<ConnectionEvent>();
    pooled.addConnectionEventListener(new ConnectionEventListener() {
      public void connectionClosed(ConnectionEvent event) {
        closed.add(event);
      }

      public void connectionErrorOccurred(ConnectionEvent event) {
        fail();
      }
    });
    Connection logical = pooled.getConnection();
    assertTrue(logical.isValid(10));
    logical.close();
    assertEquals(1, closed.size());
    assertTrue(pooled.getConnection().isValid(10));
    pooled.close();
  }

  @Test
  public void logfileGetsTheLinesUpToVerbosity() throws Exception {
    File log = File.createTempFile("harperdb", ".log");
    String url = HarperDB.URL + "Logfile=" + log.getPath() + ";Verbosity=5;";
    try (Connection conn = DriverManager.getConnection(url)) {
      try {
        conn.prepareStatement("SELECT * FROM nowhere.nothing");
      } catch (RuntimeException refused) {
        // the licence refusal; the line is written before it
      }
    }
    assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("PrepareStatement: [SELECT * FROM nowhere.nothing]"));
    log.delete();
  }

  @Test
  public void propertyInfoComesFromTheCatalogueWithTheUrlValues() throws Exception {
    DriverPropertyInfo[] info = new HarperDBDriver().getPropertyInfo(HarperDB.URL, null);
    boolean server = false;
    for (DriverPropertyInfo p : info) {
      if (p.name.equals("Server")) {
        server = "localhost".equals(p.value) && p.required;
      }
      if (p.name.equals("Timeout")) {
        assertEquals("60", p.value);
      }
    }
    assertTrue(server);
  }
}
