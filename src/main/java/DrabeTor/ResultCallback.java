package DrabeTor;

/**
 * Receives the rows an operation run for a caller gives.
 */
public interface ResultCallback {
    void onResult(FeedItem row) throws ConversionException;
}
