package DrabeTor;

/**
 * The value of an expression evaluated without a row: a constant, or UNKNOWN when it depends on
 * a row's columns.
 */
public class ScalarValue {
	private final Object value;

	public ScalarValue(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public DataType getType() {
		if (value == null)
			return DataType.NULL;
		if (value == ExpressionUtil.UNKNOWN)
			return DataType.UNKNOWN;
		if (value instanceof Boolean)
			return DataType.BOOLEAN;
		if (value instanceof Number)
			return DataType.NUMBER;
		if (value instanceof DateValue || value instanceof java.util.Date)
			return DataType.DATE;
		return DataType.STRING;
	}

	public String asString(String dflt) {
		return value == null || value == ExpressionUtil.UNKNOWN ? dflt : value.toString();
	}

	/** Compares the value itself, so that evaluate().equals(false) tests for a false constant. */
	public boolean equals(Object o) {
		if (o instanceof ScalarValue)
			o = ((ScalarValue) o).value;
		return value == null ? o == null : value.equals(o);
	}

	public int hashCode() {
		return value == null ? 0 : value.hashCode();
	}
}
