package DrabeTor;

import java.sql.Types;

/**
 * A literal value with its SQL type (java.sql.Types).
 */
public class ValueNode extends Expression {
	private final int type;
	private final Object value;

	public ValueNode(int type, Object value) {
		this.type = type;
		this.value = value;
	}

	/** The literal for a Java value: strings, numbers, booleans, dates or null. */
	public static ValueNode of(Object value) {
		if (value == null)
			return new ValueNode(Types.NULL, null);
		if (value instanceof Boolean)
			return new ValueNode(Types.BOOLEAN, value);
		if (value instanceof Integer || value instanceof Short || value instanceof Byte)
			return new ValueNode(Types.INTEGER, value);
		if (value instanceof Long || value instanceof java.math.BigInteger)
			return new ValueNode(Types.BIGINT, value);
		if (value instanceof java.math.BigDecimal)
			return new ValueNode(Types.DECIMAL, value);
		if (value instanceof Number)
			return new ValueNode(Types.DOUBLE, value);
		if (value instanceof java.sql.Timestamp)
			return new ValueNode(Types.TIMESTAMP, value);
		if (value instanceof java.sql.Time)
			return new ValueNode(Types.TIME, value);
		if (value instanceof java.util.Date)
			return new ValueNode(Types.DATE, value);
		return new ValueNode(Types.VARCHAR, value.toString());
	}

	public int getType() {
		return type;
	}

	public Object getObject() {
		return value;
	}

	public boolean isNull() {
		return value == null;
	}

	public String getString(String defaultValue) {
		return value == null ? defaultValue : value.toString();
	}

	public ValueNode getValue() {
		return this;
	}
}
