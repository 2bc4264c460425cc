package DrabeTor;

/**
 * The HTTP exchange a hosted script runs in: the request, the response and the user.
 */
public interface HttpContext {
    Request getRequest();

    Response getResponse();

    String getUser();

    String getUserName();

    boolean isAuthenticated();

    boolean isInRole(String role);

    /** The file system path of an application path ("~" is the application root). */
    String mapPath(String path);

    /** The application path with "~" replaced by the application's base path. */
    String resolvePath(String path);
}
