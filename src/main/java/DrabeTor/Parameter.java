package DrabeTor;

/**
 * A named parameter value given with a request.
 */
public class Parameter {
	private final String name;
	private final String value;
	private final int parameterMode;
	private final int dataType;

	/** An input parameter (mode 1) of type VARCHAR. */
	public Parameter(String name, String value) {
		this(name, value, 1, java.sql.Types.VARCHAR);
	}

	/** An input parameter of the java.sql.Types type. */
	public Parameter(String name, int dataType, String value) {
		this(name, value, 1, dataType);
	}

	/** parameterMode is a java.sql.ParameterMetaData parameterMode* value (0 unknown), dataType a java.sql.Types one. */
	public Parameter(String name, String value, int parameterMode, int dataType) {
		this.name = name;
		this.value = value;
		this.parameterMode = parameterMode;
		this.dataType = dataType;
	}

	public int getParameterMode() {
		return parameterMode;
	}

	public int getDataType() {
		return dataType;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
