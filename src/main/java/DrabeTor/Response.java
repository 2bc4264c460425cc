package DrabeTor;

/**
 * The HTTP response of a hosted script.
 */
public interface Response {
    int getStatusCode();

    void setStatusCode(int status);

    void setStatus(int status);

    void setStatus(int status, String description);

    void sendError(int status, String message);

    void appendHeader(String name, String value);

    /** Ends the response; nothing more is written to it. */
    void end();
}
