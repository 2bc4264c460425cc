package DrabeTor;

/**
 * An error raised while a command, script or query runs; the code names the source or the error
 * kind.
 */
public class ExecutionException extends Exception {
	private String code;

	public ExecutionException(String code, String message) {
		super(message);
		this.code = code;
	}

	public ExecutionException(String code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public String getErrorCode() throws ExecutionException {
		return code;
	}
}
