package DrabeTor;

/**
 * An error raised while a value, script item or function argument is converted or evaluated.
 */
public class ConversionException extends ExecutionException {

	public ConversionException(String source, String message) {
		super(source, message);
	}

	public ConversionException(String source, String message, Throwable cause) {
		super(source, message, cause);
	}

	/** What caused the error, or "". */
	public String getDetails() {
		return getCause() == null ? "" : String.valueOf(getCause());
	}

	public String getSourceName() {
		return getCode();
	}
}
