package DrabeTor;

import java.util.Hashtable;

/**
 * One parameter or result column of a stored procedure.
 */
public class ProcParam {
	private final int ordinal;
	private final String name;
	private final String catalogName;
	private final String schemaName;
	private final String procedureName;
	private final String columnName;
	private final int direction;
	private final int dataType;
	private final int precision;
	private final int length;
	private final int scale;
	private final boolean nullable;
	private final boolean required;
	private final String dataTypeName;
	private final String description;
	private final Hashtable<String, String> properties;

	/** direction is a java.sql.DatabaseMetaData procedureColumn* value, dataType a java.sql.Types value. */
	public ProcParam(int ordinal, String name, String catalogName, String schemaName, String procedureName,
			String columnName, int direction, int dataType, int precision, int length, int scale, boolean nullable,
			boolean required, String dataTypeName, String description, Hashtable<String, String> properties) {
		this.ordinal = ordinal;
		this.name = name;
		this.catalogName = catalogName;
		this.schemaName = schemaName;
		this.procedureName = procedureName;
		this.columnName = columnName;
		this.direction = direction;
		this.dataType = dataType;
		this.precision = precision;
		this.length = length;
		this.scale = scale;
		this.nullable = nullable;
		this.required = required;
		this.dataTypeName = dataTypeName;
		this.description = description;
		this.properties = properties;
	}

	public int getOrdinal() {
		return ordinal;
	}

	public String getName() {
		return name;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public String getProcedureName() {
		return procedureName;
	}

	public String getColumnName() {
		return columnName;
	}

	public int getDirection() {
		return direction;
	}

	public int getDataType() {
		return dataType;
	}

	public String getDataTypeName() {
		return dataTypeName;
	}

	public int getPrecision() {
		return precision;
	}

	public int getLength() {
		return length;
	}

	public int getScale() {
		return scale;
	}

	public boolean isNullable() {
		return nullable;
	}

	public boolean isRequired() {
		return required;
	}

	public String getDescription() {
		return description;
	}

	public String getProperty(String name) {
		return properties == null ? null : properties.get(name);
	}
}
