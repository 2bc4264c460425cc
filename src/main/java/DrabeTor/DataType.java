package DrabeTor;

/**
 * The kind of a value an expression evaluates to.
 */
public enum DataType {
	NULL, STRING, NUMBER, BOOLEAN, DATE, UNKNOWN
}
