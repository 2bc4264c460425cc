package DrabeTor;

/**
 * Where a session's log entries go: each entry is an item (script, type, message, timestamp)
 * written for a user.
 */
public interface LogSink {
    void write(String user, FeedItem entry, Object options);

    void close();
}
