package DrabeTor;

/**
 * CAST(value AS type): the value converted to the named SQL type.
 */
public class CastFunction extends Function {

	public CastFunction() {
		this(false);
	}

	public CastFunction(boolean aggregate) {
		super("CAST", -99, 2, 2, aggregate);
	}

	public Object evaluate(Object[] args) throws Exception {
		checkArgs(args);
		if (args[0] == null)
			return null;
		String type = Converter.asString(args[1], "VARCHAR").trim().toUpperCase();
		if (type.startsWith("INT") || type.equals("SMALLINT") || type.equals("TINYINT"))
			return Converter.asInt(args[0], 0);
		if (type.equals("BIGINT") || type.equals("LONG"))
			return Converter.asLong(args[0], 0);
		if (type.equals("DOUBLE") || type.equals("FLOAT") || type.equals("REAL"))
			return Converter.asDouble(args[0], 0);
		if (type.startsWith("DECIMAL") || type.startsWith("NUMERIC"))
			return Converter.asBigDecimal(args[0], null);
		if (type.equals("BOOLEAN") || type.equals("BIT") || type.equals("BOOL"))
			return Converter.asBoolean(args[0], false);
		if (type.startsWith("DATE") || type.equals("TIMESTAMP") || type.equals("TIME"))
			return Converter.asDateValue(args[0], null);
		return Converter.asString(args[0], null);
	}
}
