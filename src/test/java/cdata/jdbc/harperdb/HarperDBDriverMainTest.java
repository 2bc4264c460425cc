package cdata.jdbc.harperdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

import org.junit.Test;

import DrabeTor.LicenseValidator;

public class HarperDBDriverMainTest {

  private static String run(String... args) {
    PrintStream out = System.out;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buffer, true));
    try {
      HarperDBDriverMain.main(args);
    } finally {
      System.setOut(out);
    }
    return buffer.toString();
  }

  private static String java() {
    return System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
  }

  @Test
  public void version() {
    assertEquals("\r\nAcme JDBC Driver for HarperDB 2019 (Build: 19.0.7433.0)\r\nCopyright (c) 2020 Acme Corp. - All rights reserved."
      + System.lineSeparator(), run("-version"));
  }

  @Test
  public void info() {
    assertEquals("7433\r\nSKU: FHPEV\r\nHelp URL: http://www.acmesoft.example/help/harperdb/jdbc/", run("-info").trim());
  }

  @Test
  public void nodeIdIsStableForTheHost() throws Exception {
    String out = run("-nodeid");
    assertTrue(out, out.matches("Hostname: \\S+\tNodeId: [0-9A-F]{4}-[0-9A-F]{6}\\s*"));
    assertEquals(out, run("-nodeid"));
    assertTrue(out.startsWith("Hostname: " + LicenseValidator.LIC_GETHOSTNAME() + "\t"));
  }

  @Test
  public void licenseServerRefuses() throws Exception {
    Process server = new ProcessBuilder(java(), "stubs/licenseserver/LicenseServer.java", "0").start();
    InputStream in = System.in;
    try {
      String ready = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
      System.setProperty(LicenseValidator.SERVER_PROPERTY, "http://localhost:" + ready.substring("listening on ".length()) + "/");
      System.setIn(new ByteArrayInputStream("Jo Doe\njo@example.com\nKEY-1\n".getBytes()));
      String out = run("-license");
      String nodeId = LicenseValidator.LIC_GETNODEID(LicenseValidator.LIC_GETHOSTNAME());
      assertTrue(out, out.contains("License refused: no license is available for node " + nodeId));
    } finally {
      System.setIn(in);
      System.clearProperty(LicenseValidator.SERVER_PROPERTY);
      server.destroy();
    }
  }

  @Test
  public void unknownArgumentsPrintUsage() {
    String out = run("-bogus");
    assertTrue(out, out.startsWith("Acme JDBC Driver For HarperDB 2019"));
    assertTrue(out, out.contains("Usage: ") && out.contains("-nodeid"));
  }

  @Test
  public void failurePrintsErrorAndExits() throws Exception {
    ProcessBuilder builder = new ProcessBuilder(java(), "-cp", System.getProperty("java.class.path"), HarperDBDriverMain.class.getName(), "-license");
    builder.environment().remove(LicenseValidator.SERVER_VARIABLE);
    builder.redirectErrorStream(true);
    Process child = builder.start();
    child.getOutputStream().write("Jo Doe\njo@example.com\n\n".getBytes());
    child.getOutputStream().close();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] chunk = new byte[4096];
    for (int n; (n = child.getInputStream().read(chunk)) > 0; ) {
      out.write(chunk, 0, n);
    }
    assertEquals(255, child.waitFor());
    assertTrue(out.toString(), out.toString().contains("Error: No license server is set"));
  }
}
