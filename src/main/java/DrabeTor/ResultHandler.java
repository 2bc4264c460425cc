package DrabeTor;

/**
 * Told of each row a reader moves onto, and of the end of reading (true when it ended normally).
 */
public interface ResultHandler {
	void onRow(RecordReader reader) throws Exception;

	void finish(boolean success) throws Exception;
}
