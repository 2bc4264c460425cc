package DrabeTor;

/**
 * The errors a request is refused with, carrying an HTTP-style status.
 */
public class RequestErrors {
	public static ExecutionException create(int status, String message) {
		return new ExecutionException(String.valueOf(status), message);
	}
}
