package DrabeTor;

/**
 * Builds rows one at a time: set the values, then build a row that later sets do not change.
 */
public interface ResultSetBuilder {
	ResultSetBuilder set(String name, String value) throws ConversionException;

	ValueStore build() throws ConversionException;
}
