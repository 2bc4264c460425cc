package DrabeTor;

/**
 * How much of a statement the server can run.
 */
public enum SupportLevel {
	Full, Partial, None;
}
