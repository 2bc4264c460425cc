package DrabeTor;

/**
 * The record of one data service request (method, table, user, address, bytes, error), handed to
 * the host to keep.
 */
public class RequestLog {
    public final FeedItem entry;

    public RequestLog(FeedItem entry) {
        this.entry = entry;
    }
}
