package DrabeTor;

/**
 * A ResultSetBuilder over one working row; build hands out a copy.
 */
public class ResultSetBuilderImpl implements ResultSetBuilder {
	private final ValueStore row = RowFactory.create();

	public ResultSetBuilder set(String name, String value) throws ConversionException {
		row.set(name, value);
		return this;
	}

	public ValueStore build() throws ConversionException {
		ValueStore copy = RowFactory.create();
		copy.copyFrom(row);
		return copy;
	}
}
