package DrabeTor;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;

/**
 * Node identity and the license checks. Licenses are held by the license server, found through
 * the harperdb.licenseServer system property or the HARPERDB_LICENSE_SERVER environment variable;
 * a key counts only when the server grants it for this node.
 */
public class LicenseValidator {

  public static final String SERVER_PROPERTY = "harperdb.licenseServer";
  public static final String SERVER_VARIABLE = "HARPERDB_LICENSE_SERVER";

  public static String LIC_GETHOSTNAME() throws Exception {
    return InetAddress.getLocalHost().getHostName();
  }

  /**
   * The first five bytes of the SHA-1 of the upper-cased host name, as hex in two groups.
   */
  public static String LIC_GETNODEID(String hostname) {
    try {
      byte[] hash = MessageDigest.getInstance("SHA-1").digest(hostname.toUpperCase().getBytes("UTF-8"));
      StringBuilder id = new StringBuilder();
      for (int i = 0; i < 5; i++) {
        if (i == 2) {
          id.append('-');
        }
        id.append(String.format("%02X", hash[i] & 0xFF));
      }
      return id.toString();
    } catch (Exception e) {
      throw new IllegalStateException(e.getMessage(), e);
    }
  }

  /**
   * An OEM key is accepted only when the license server grants it for this node.
   */
  public static boolean checkOEMStack(String oemKey) {
    try {
      return request(fields("oem", 25, "Key", oemKey)).status == 200;
    } catch (Exception e) {
      return false;
    }
  }

  public static void checkRuntimeKey(int product, Class cls, String runtimeKey, int[] status) throws Exception {
    check("verify", product, runtimeKey, status);
  }

  /**
   * Asks the license server for this node's license. A grant answers 200 with the status number on
   * its first line and the license text after it; anything else, or no server, is no license.
   */
  static String check(String operation, int product, String key, int[] status) throws Exception {
    status[0] = 0;
    Answer answer;
    try {
      answer = request(fields(operation, product, "Key", key == null ? "" : key));
    } catch (Exception e) {
      throw noLicense();
    }
    if (answer.status != 200) {
      throw noLicense();
    }
    String[] lines = answer.text.split("\\r?\\n", 2);
    status[0] = Integer.parseInt(lines[0].trim());
    return lines.length > 1 ? lines[1] : "";
  }

  /**
   * Sends the installer's answers for this node to the license server and returns its answer.
   */
  public static String installLicense(int product, String name, String email, String key) throws Exception {
    String[] pairs = fields("install", product, "Key", key);
    String[] all = new String[pairs.length + 4];
    System.arraycopy(pairs, 0, all, 0, pairs.length);
    all[pairs.length] = "Name";
    all[pairs.length + 1] = name;
    all[pairs.length + 2] = "Email";
    all[pairs.length + 3] = email;
    return request(all).text;
  }

  static ApplicationException noLicense() {
    String host;
    try {
      host = LIC_GETHOSTNAME();
    } catch (Exception e) {
      host = "00000000";
    }
    return new ApplicationException("Could not find a valid license for the Acme JDBC Driver for HarperDB 2019 on this machine (NodeId: "
      + LIC_GETNODEID(host) + "). Run the driver jar with -license to install one.");
  }

  static String serverUrl() {
    String url = System.getProperty(SERVER_PROPERTY);
    if (url == null || url.length() == 0) {
      url = System.getenv(SERVER_VARIABLE);
    }
    return (url == null || url.length() == 0) ? null : url;
  }

  static String[] fields(String operation, int product, String name, String value) throws Exception {
    return new String[] { "Operation", operation, "Product", String.valueOf(product), "NodeId", LIC_GETNODEID(LIC_GETHOSTNAME()), name, value };
  }

  static class Answer {
    int status;
    String text;
  }

  /**
   * Posts the name/value pairs as a form to the license server and returns its status and text.
   */
  static Answer request(String[] pairs) throws Exception {
    String url = serverUrl();
    if (url == null) {
      throw new ApplicationException("No license server is set: set the " + SERVER_PROPERTY + " system property or the " + SERVER_VARIABLE + " environment variable.");
    }
    StringBuilder body = new StringBuilder();
    for (int i = 0; i + 1 < pairs.length; i += 2) {
      if (body.length() > 0) {
        body.append('&');
      }
      body.append(URLEncoder.encode(pairs[i], "UTF-8")).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
    }
    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
    conn.setConnectTimeout(10000);
    conn.setReadTimeout(30000);
    conn.setRequestMethod("POST");
    conn.setDoOutput(true);
    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    OutputStream out = conn.getOutputStream();
    out.write(body.toString().getBytes("UTF-8"));
    out.close();
    Answer answer = new Answer();
    answer.status = conn.getResponseCode();
    InputStream in = answer.status < 400 ? conn.getInputStream() : conn.getErrorStream();
    ByteArrayOutputStream text = new ByteArrayOutputStream();
    if (in != null) {
      byte[] buffer = new byte[4096];
      for (int n; (n = in.read(buffer)) > 0; ) {
        text.write(buffer, 0, n);
      }
      in.close();
    }
    answer.text = text.toString("UTF-8");
    return answer;
  }
}
