package DrabeTor;

import java.util.List;

/**
 * Gives pages of rows in page order.
 */
public interface RowSource {
	/** The next page, or null when it is not ready; start is when the caller began waiting. */
	List<ValueStore> pull(long start) throws ConversionException;

	void close() throws Exception;
}
