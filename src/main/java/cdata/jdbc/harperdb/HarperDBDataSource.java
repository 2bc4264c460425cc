/*
 * Standard data source that holds a connection URL and opens each connection by creating a new
 * driver instance and passing it the URL plus an optional user and password. It can also be stored
 * in JNDI: getReference records the concrete class name and the URL so that the companion object
 * factory can rebuild an equivalent instance. The URL is the only state kept through that round
 * trip; the log writer is not.
 */
package cdata.jdbc.harperdb;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.sql.DataSource;

public class HarperDBDataSource
  implements Referenceable, DataSource
{
    /**
     * Names the factory that JNDI uses to turn a stored Reference back into a data source.
     */
    private static final String objectFactoryClassName = HarperDBDataSourceObjectFactory.class.getName();
    public static final String REF_NAME_CLASS = "class";
    public static final String REF_NAME_URL = "_url";
    public static final String PROPERTY_NAME_USER = "user";
    public static final String PROPERTY_NAME_PWD = "password";
    private String url;
    private PrintWriter logWriter;

    public HarperDBDataSource()
    {
        this(null);
    }

    public HarperDBDataSource(String url)
    {
        this.url = url;
    }

    public synchronized Connection getConnection()
        throws SQLException
    {
        return getConnection(null, null);
    }

    public synchronized Connection getConnection(String user, String pass)
        throws SQLException
    {
        // Each credential is added only when it is non-null, so a null argument leaves that
        // property out.
        Properties props = new Properties();
        if (pass != null) {
          props.setProperty("password", pass);
        }
        if (user != null) {
          props.setProperty("user", user);
        }
        Driver driver = new HarperDBDriver();
        return driver.connect(url, props);
    }

    /**
     * The key goes to a static method on the driver class and is not stored on this object.
     */
    public void setRTK(String key) {
      HarperDBDriver.setRTK(key);
    }

    public PrintWriter getLogWriter()
        throws SQLException
    {
        return logWriter;
    }

    public void setLogWriter(PrintWriter out) throws SQLException {
        logWriter = out;
    }

    /**
     * The login timeout is accepted and ignored, and the getter always reports 0.
     */
    public void setLoginTimeout(int seconds) throws SQLException {
    }

    public int getLoginTimeout() throws SQLException {
        return 0;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        return null;
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        return (T) this;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this);
    }

    /**
     * Uses getClass rather than a fixed name, so the pooled subclass records its own class name
     * and the factory recreates that subclass.
     */
    public Reference getReference()
    {
        Reference ref = new Reference(getClass().getName(), objectFactoryClassName, null);

        ref.add(new StringRefAddr("class", getClass().getName()));
        ref.add(new StringRefAddr("_url", url));
        return ref;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    /**
     * getURL and setURL mirror getUrl and setUrl over the same field, so either bean property name
     * sets the URL.
     */
    public String getURL()
    {
        return url;
    }

    public void setURL(String url)
    {
        this.url = url;
    }
}
