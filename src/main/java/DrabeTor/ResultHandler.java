package DrabeTor;

/**
 * Receives a response's items instead of a writer, for hosts that use the rows themselves.
 */
public interface ResultHandler {
    void onResult(Wrapped result) throws ConversionException;
}
