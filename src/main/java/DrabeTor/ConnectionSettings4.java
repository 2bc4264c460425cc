/*
 * Plain holder of host name, user name, SSL configuration and SSL flag, which default to empty
 * strings, null and false.
 */
package DrabeTor;

class ConnectionSettings4
{
    String hostName = "";
    String userName = "";
    SslConfig sslConfig = null;
    boolean useSsl = false;

}
