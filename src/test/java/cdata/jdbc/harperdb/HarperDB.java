package cdata.jdbc.harperdb;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The HarperDB the tests run against (localhost:9925, admin/password) and its operations API.
 */
public class HarperDB {
  public static final String URL = "jdbc:harperdb:Server=localhost;Port=9925;User=admin;Password=password;";

  /** Posts one operation and returns the answer; an HTTP error status gives an AssertionError. */
  public static String op(String json) throws Exception {
    HttpURLConnection http = (HttpURLConnection)new URL("http://localhost:9925/").openConnection();
    http.setRequestMethod("POST");
    http.setDoOutput(true);
    http.setRequestProperty("Content-Type", "application/json");
    http.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:password".getBytes(StandardCharsets.UTF_8)));
    try (OutputStream out = http.getOutputStream()) {
      out.write(json.getBytes(StandardCharsets.UTF_8));
    }
    int status = http.getResponseCode();
    InputStream in = status < 400 ? http.getInputStream() : http.getErrorStream();
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    for (int n; in != null && (n = in.read(buf)) > 0; ) {
      body.write(buf, 0, n);
    }
    String answer = body.toString("UTF-8");
    if (status >= 400) {
      throw new AssertionError(status + " " + answer);
    }
    return answer;
  }

  /** A fresh schema holding the tables, each keyed by id and filled with the given records. */
  public static void createSchema(String schema, String[][] tables) throws Exception {
    try {
      op("{\"operation\":\"drop_schema\",\"schema\":\"" + schema + "\"}");
    } catch (AssertionError e) {
      // not there yet
    }
    op("{\"operation\":\"create_schema\",\"schema\":\"" + schema + "\"}");
    for (String[] table : tables) {
      op("{\"operation\":\"create_table\",\"schema\":\"" + schema + "\",\"table\":\"" + table[0] + "\",\"hash_attribute\":\"id\"}");
      for (int tries = 0; ; tries++) {
        try {
          op("{\"operation\":\"insert\",\"schema\":\"" + schema + "\",\"table\":\"" + table[0] + "\",\"records\":" + table[1] + "}");
          break;
        } catch (AssertionError e) {
          if (tries > 20) {
            throw e;
          }
          Thread.sleep(250);
        }
      }
    }
  }
}
