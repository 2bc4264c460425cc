package DrabeTor;

import java.sql.CallableStatement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Wraps the results of a JDBC procedure call.
 */
public class ProcedureResultSet extends CallableResultBase implements ProcedureResult {

	/**
	 * The array of input and/or output parameters for the procedure call.
	 */
	private ProcParam[] params;

	/**
	 * The Data Type Converter object that helps converting dates and times to
	 * string with safety
	 * 
	 */
	private TypeConverter converter = null;

	/**
	 * Constructor.
	 */
	public ProcedureResultSet(CallableStatement stmt, TableRef results, DatabaseContext tx,
			boolean fetchMetadata) throws Exception {
		super(stmt, tx, fetchMetadata);
		params = buildColumns(results);

		// The converter comes from the context owner when it provides one, otherwise the shared
		// default is used.
		if (tx != null && tx.owner instanceof ConverterProvider)
			this.converter = ((ConverterProvider) tx.owner).getConverter();
		else
			this.converter = TypeConverter.defaultInstance;
	}

	/**
	 * Returns the parameters of the procedure call.
	 */
	@Override
	public ProcParam[] getColumns() {
		return params;
	}

	/**
	 * Returns the value of a parameter as an object, given the parameter name.
	 */
	@Override
	public Object getValueByName(String columnName, int dataType) throws Exception {
		Object columnValue = null;
		// Check each parameter
		for (int i = 0; i < params.length; i++) {
			if (StringUtil.equalsIgnoreCase(columnName, params[i].getName())) {
				// Names match case-insensitively and the first match wins; if none matches, null
				// is passed on to conversion.
				columnValue = statement.getObject(params[i].getOrdinal());
				break;
			}
		}
		return convertValue(columnValue, dataType);
	}

	/**
	 * Returns the procedure's return value, converted to the given data type.
	 */
	@Override
	public Object getValueAt(int index) throws Exception {
		// Get the value
		Object columnValue = null;

		// Only the first parameter is examined; the value is read from ordinal 1 only when that
		// parameter is named RETURN_VALUE and has a non-zero mode.
		if (params.length > 0) {
			// Check if this is a RETURN parameter
			if (params[0].getDirection() != 0 && "RETURN_VALUE".equals(params[0].getName())) {
				columnValue = statement.getObject(1);
			}
		}
		// Here the index argument is used as the target data type, not as a position.
		return convertValue(columnValue, index);
	}

	/**
	 * Builds a ProcParam array from the entries of the given TableRef that have a
	 * non-zero parameter mode.
	 */
	private ProcParam[] buildColumns(TableRef results) {
		List proccolumns = new ArrayList();
		if (results != null) {
			for (int i = 0; i < results.size(); i++) {
				Parameter tablecol = results.get(i);
				if (tablecol.getParameterMode() != 0) {
					String column_name = tablecol.getName();
					int datatype = tablecol.getDataType();
					// The ordinal is the 1-based position in the full list, so skipping zero-mode
					// entries leaves gaps; e.g. entries 0 and 2 give ordinals 1 and 3.
					proccolumns.add(new ProcParam(i + 1,
							column_name,
							null,
							null,
							null,
							column_name,
							tablecol.getParameterMode(),
							datatype,
							2000,
							2000,
							SqlTypeInfo.defaultScale(datatype),
							true,
							false,
							DataTypeNames.toSqlType(datatype, 0, false),
							null,
							null));
				}
			}
		}
		return proccolumns.size() > 0 ? (ProcParam[]) proccolumns.toArray(new ProcParam[proccolumns.size()])
				: new ProcParam[0];
	}

	/**
	 * Converts the value to the requested data type. Dates are wrapped in a
	 * DateValue first.
	 */
	protected Object convertValue(Object columnValue, int dataType) throws Exception {
		// Check for a date
		if (columnValue instanceof Date) {
			// Dates are wrapped first so that the converter formats them through DateValue.
			columnValue = new DateValue((Date) columnValue);
		}
		// Check for a string
		if (dataType == Types.VARCHAR) {
			return converter.formatToString(columnValue);
		}
		// A data type of -99 returns the value unconverted
		if (dataType == -99) {
			return columnValue;
		} else {
			// Other types round-trip through the string form: the value is formatted, then parsed
			// as the target type with that type's default scale.
			String str = converter.formatToString(columnValue);
			return converter.parseByType(str, dataType, SqlTypeInfo.defaultScale(dataType));
		}
	}
}
