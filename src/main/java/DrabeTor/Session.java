package DrabeTor;

/**
 * What a ScriptHandler runs against: named attributes (the connection, the parsed query, the
 * settings row, the result writer), the input values and the output rows.
 */
public interface Session {
	Object getAttribute(String name);

	void setAttribute(String name, Object value);

	/** The first input value of the name, or null. */
	String get(String name) throws ConversionException;

	/** How many input values the name has. */
	int count(String name) throws ConversionException;

	/** The index-th input value of the name, or null. */
	String getAt(String name, int index) throws ConversionException;

	/** Sets a value of the current output row. */
	void put(String name, String value) throws ConversionException;

	/** Ends the current output row. */
	void commit() throws ConversionException;
}
