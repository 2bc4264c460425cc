package DrabeTor;

/**
 * How an operation reaches a remote service: the address and its credentials, proxy and TLS
 * settings, and the HTTP method and headers to send.
 */
public class RunContext {
    public String kind;
    public String account;
    public String channel;
    public String address;
    public String credential;
    public String policy;
    public String domain;
    public String realm;
    public String extras;
    public String operationName;
    public String userName;
    public String password;
    public String authToken;
    public int authScheme;
    public String httpMethod;
    public String httpHeaders;
    public String proxyHost;
    public int proxyPort;
    public String proxyUser;
    public String proxyPassword;
    public int proxyAuthScheme;
    public int proxySslType;
    public int sslProtocols;
}
