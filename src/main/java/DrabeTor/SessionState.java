package DrabeTor;

import java.util.logging.Logger;

/**
 * The log of an API session: entries written to the java.util.logging logger of the session's
 * configuration, until the session is released.
 */
public class SessionState implements LogSink {
    private Logger log;

    public SessionState(ApiSession session) {
        log = Logger.getLogger("DrabeTor.ApiSession." + (StringUtil.isEmpty(session.getConfigName()) ? "default" : session.getConfigName()));
    }

    @Override
    public void write(String user, FeedItem entry, Object options) {
        if (log != null) {
            log.info(entry.getValue("timestamp") + " " + entry.getValue("type") + " " + entry.getValue("script") + ": " + entry.getValue("message"));
        }
    }

    @Override
    public void close() {
        log = null;
    }
}
