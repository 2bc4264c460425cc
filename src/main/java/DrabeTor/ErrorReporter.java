package DrabeTor;

/**
 * Told of errors a listing skips over.
 */
public interface ErrorReporter {
	void report(int code, String source, String message);
}
