package DrabeTor;

/**
 * The HTTP request a hosted script answers.
 */
public interface Request {
    String getMethod();

    String getUrl();

    /** The application's base path, which getPath starts with. */
    String getBasePath();

    /** The request path below the application. */
    String getPath();

    String getPathInfo();

    /** The file the path maps to. */
    String getFilePath();

    /** The script or resource the path names. */
    String getResourceName();

    /** The table the path names, for data requests. */
    String getTableName();

    /** The @tags of the path, such as @json or @soap. */
    String[] getTags();

    String getHeader(String name);

    String[] getHeaders(String name);

    String getOrigin();

    String getParameter(String name);

    /** A parameter or, for names starting with '@', a path tag value. */
    String getValue(String name);

    String getRemoteAddress();

    /** The client address, after any forwarding headers. */
    String getRemoteIp();

    long getContentLength();

    /** How many bytes of the body were read. */
    long getBytes();
}
