package cdata.jdbc.harperdb;

import DrabeTor.Config;
import DrabeTor.Schema;
import DrabeTor.SqlExceptionFactory;
import DrabeTor.StringUtil;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Driver for URLs of the form jdbc:harperdb:Key=Value;Key=Value; registered with DriverManager when
 * the class is loaded.
 */
public class HarperDBDriver implements Driver {
  public static final String URL_PREFIX = "jdbc:harperdb:";
  private static String rtk;

  static {
    try {
      DriverManager.registerDriver(new HarperDBDriver());
    } catch (SQLException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  public HarperDBDriver() {
  }

  /**
   * The runtime key used by connections whose properties give none.
   */
  public static void setRTK(String key) {
    rtk = key;
  }

  /**
   * Properties given here win over the same keys in the URL. Returns null for a URL of another
   * driver, as DriverManager expects.
   */
  public Connection connect(String url, Properties info) throws SQLException {
    if (!acceptsURL(url)) {
      return null;
    }
    Schema schema = createContext(url, info);
    if (rtk != null && schema.getProperty("RTK") == null) {
      schema.setProperty("RTK", rtk);
    }
    HarperDBConnection connection = new HarperDBConnection(schema);
    if (StringUtil.parseBoolean(schema.getProperty("ConnectOnOpen"), false)) {
      try {
        connection.testConnection();
      } catch (Exception e) {
        connection.close();
        throw SqlExceptionFactory.toSqlException(e);
      }
    }
    return connection;
  }

  public boolean acceptsURL(String url) throws SQLException {
    return url != null && url.regionMatches(true, 0, URL_PREFIX, 0, URL_PREFIX.length());
  }

  /**
   * The URL's properties with those of info over them, whatever the letter case of the names.
   */
  private Schema createContext(String url, Properties info) throws SQLException {
    Schema schema = new Schema(acceptsURL(url) ? parseUrl(url) : null);
    if (info != null) {
      for (String name : info.stringPropertyNames()) {
        schema.setProperty(name, info.getProperty(name));
      }
    }
    return schema;
  }

  /**
   * Reads the Key=Value; pairs after the prefix; a value may be quoted with ' or " to hold a ;.
   */
  static Properties parseUrl(String url) throws SQLException {
    Properties props = new Properties();
    String text = url.substring(URL_PREFIX.length());
    int i = 0;
    while (i < text.length()) {
      int eq = text.indexOf('=', i);
      if (eq < 0) {
        if (text.substring(i).trim().length() > 0) {
          throw SqlExceptionFactory.newSqlException("Invalid connection string near: " + text.substring(i));
        }
        break;
      }
      String name = text.substring(i, eq).trim();
      int start = eq + 1;
      while (start < text.length() && text.charAt(start) == ' ') {
        start++;
      }
      String value;
      int end;
      if (start < text.length() && (text.charAt(start) == '\'' || text.charAt(start) == '"')) {
        int close = text.indexOf(text.charAt(start), start + 1);
        if (close < 0) {
          throw SqlExceptionFactory.newSqlException("Unterminated quoted value for " + name + ".");
        }
        value = text.substring(start + 1, close);
        end = text.indexOf(';', close);
      } else {
        end = text.indexOf(';', start);
        value = text.substring(start, end < 0 ? text.length() : end).trim();
      }
      if (name.length() > 0) {
        props.setProperty(name, value);
      }
      i = end < 0 ? text.length() : end + 1;
    }
    return props;
  }

  /**
   * One entry per visible property of the driver's catalogue, with the value from the URL or info,
   * else its default.
   */
  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
    Schema given = createContext(url, info);
    List<DriverPropertyInfo> result = new ArrayList<DriverPropertyInfo>();
    for (String[] row : Config.getPropertyRows("jdbc")) {
      DriverPropertyInfo property = new DriverPropertyInfo(row[0], given.getProperty(row[0]));
      property.description = row[5];
      property.required = "true".equals(row[6]);
      if (row[4].length() > 0) {
        property.choices = row[4].split(",");
      } else if ("boolean".equals(row[2])) {
        property.choices = new String[] {"true", "false"};
      }
      result.add(property);
    }
    return result.toArray(new DriverPropertyInfo[result.size()]);
  }

  public int getMajorVersion() {
    return 19;
  }

  public int getMinorVersion() {
    return 0;
  }

  public boolean jdbcCompliant() {
    return false;
  }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException("getParentLogger");
  }
}
