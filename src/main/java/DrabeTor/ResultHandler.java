package DrabeTor;

/**
 * Receives results instead of a writer: each row a reader moves onto and the end of reading
 * (true when it ended normally), or each item a script pushes, for hosts that use them themselves.
 */
public interface ResultHandler {
	void onRow(RecordReader reader) throws Exception;

	void finish(boolean success) throws Exception;

	void onResult(Wrapped result) throws ConversionException;
}
