package DrabeTor;

/**
 * Told when a status record's message changes.
 */
public interface StatusListener {
    void statusChanged(StatusInfo status);
}
