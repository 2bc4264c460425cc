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
 * Node identity and the license checks. The installer talks to the license server, found through
 * the harperdb.licenseServer system property or the HARPERDB_LICENSE_SERVER environment variable.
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
   * No OEM key is issued for this build, so none is accepted.
   */
  public static boolean checkOEMStack(String oemKey) {
    return false;
  }

  /**
   * No license is installed for any node: the installer only reports the license server's answer,
   * so no runtime key or installed license validates.
   */
  public static void checkRuntimeKey(int product, Class cls, String runtimeKey, int[] status) throws Exception {
    status[0] = 0;
    throw noLicense();
  }

  /**
   * Sends the installer's answers for this node to the license server and returns its answer.
   */
  public static String installLicense(int product, String name, String email, String key) throws Exception {
    return request(fields("install", product, "Key", key, "Name", name, "Email", email)).text;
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

  static String[] fields(String operation, int product, String... pairs) throws Exception {
    String[] all = new String[pairs.length + 6];
    String[] head = { "Operation", operation, "Product", String.valueOf(product), "NodeId", LIC_GETNODEID(LIC_GETHOSTNAME()) };
    System.arraycopy(head, 0, all, 0, head.length);
    System.arraycopy(pairs, 0, all, head.length, pairs.length);
    return all;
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
