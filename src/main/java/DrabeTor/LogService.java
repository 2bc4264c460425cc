package DrabeTor;

/**
 * The host's log service: messages, optionally with their type (info, warning, error).
 */
public interface LogService {
    void log(String message);

    void log(String type, String message);
}
