package DrabeTor;

/**
 * An error reported to a Handler, with the object it happened on.
 */
public class ErrorEvent {
	private final Object source;
	private final Exception error;

	public ErrorEvent(Object source, Exception error) {
		this.source = source;
		this.error = error;
	}

	public Object getSource() {
		return source;
	}

	public Exception getError() {
		return error;
	}
}
