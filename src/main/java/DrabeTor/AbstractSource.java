package DrabeTor;

/**
 * A source of data read by length, backed by the object it was made from (null for none).
 */
public abstract class AbstractSource {
	protected final Object source;

	protected AbstractSource(Object source) {
		this.source = source;
	}

	public abstract void close() throws RuntimeException;

	/** The length of the data, or -1 when it is not known. */
	public abstract long length();
}
