package DrabeTor;

/**
 * The HTTP exchange of the current thread, set by the host while it runs a request; null outside
 * one.
 */
public class CallContext {
    private static final ThreadLocal<HttpContext> CURRENT = new ThreadLocal<HttpContext>();

    public static HttpContext current() {
        return CURRENT.get();
    }

    public static void set(HttpContext context) {
        if (context == null) {
            CURRENT.remove();
        } else {
            CURRENT.set(context);
        }
    }
}
