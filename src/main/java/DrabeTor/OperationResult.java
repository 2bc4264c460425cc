package DrabeTor;

/**
 * A named value an operation hands back, such as a row count: taken from the rows it gives.
 */
public class OperationResult implements ResultCallback {
    public String name;
    public String value;

    /** Keeps the row's value of the name. */
    @Override
    public void onResult(FeedItem row) throws ConversionException {
        String v = row.getValue(name);
        if (v != null) {
            value = v;
        }
    }
}
