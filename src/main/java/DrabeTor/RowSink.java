package DrabeTor;

import java.util.List;

/**
 * Takes pages of rows, each under its page number.
 */
public interface RowSink {
	void push(int page, List<ValueStore> rows);

	void close() throws Exception;
}
