package DrabeTor;

/**
 * Hands the items pushed in a context to a ResultCallback.
 */
public class ResultCallbackWrapper implements ItemHandler {
    private ResultCallback callback;

    public ResultCallbackWrapper(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void processItem(RequestContext context, FeedItem item) throws ConversionException {
        callback.onResult(item);
    }
}
