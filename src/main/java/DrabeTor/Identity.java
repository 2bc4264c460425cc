package DrabeTor;

/**
 * The user a request runs as.
 */
public class Identity {
    public String user;
}
