package DrabeTor;

/**
 * The host's log service: messages, optionally with their type (info, warning, error).
 */
public interface Logger3 {
    void log(String message);

    void log(String type, String message);
}
