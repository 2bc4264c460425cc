package DrabeTor;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Type groups and the base time used by the value conversions.
 */
public class DateConstants {
	/** Milliseconds since 1970 of the date a time-only value is put on: 1900-01-01T00:00:00Z. */
	public static final long defaultBaseTime = -2208988800000L;

	public static boolean isDateType(int sqlType) {
		return sqlType == Types.DATE || sqlType == Types.TIME || sqlType == Types.TIMESTAMP;
	}

	public static boolean isNumericType(int sqlType) {
		switch (sqlType) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
		case Types.DECIMAL:
		case Types.NUMERIC:
			return true;
		default:
			return false;
		}
	}

	/**
	 * A column of a table the driver defines itself (the sys_* tables): type is "string", "int",
	 * "long", "double", "boolean" or "datetime"; the sizes are given as text.
	 */
	public static ColumnDef createColumn(String catalog, String schema, String table, String name, String size,
			int ordinal, String type, boolean key, boolean readOnly, String nullable, String description,
			String reference, String alias, boolean autoIncrement, String tableAlias, boolean hidden)
			throws ConversionException {
		return createColumn(catalog, schema, table, name, size, ordinal, type, key, readOnly, nullable, description,
				reference, alias, autoIncrement, tableAlias, hidden, false, null, null);
	}

	/** attributes (and the default value, as "Default") are kept on the column, read back with getAttribute. */
	public static ColumnDef createColumn(String catalog, String schema, String table, String name, String size,
			int ordinal, String type, boolean key, boolean readOnly, String nullable, String description,
			String reference, String alias, boolean autoIncrement, String tableAlias, boolean hidden,
			boolean generated, String defaultValue, Hashtable<String, String> attributes) throws ConversionException {
		int sqlType = "int".equals(type) ? Types.INTEGER : "long".equals(type) ? Types.BIGINT
				: "double".equals(type) ? Types.DOUBLE : "boolean".equals(type) ? Types.BOOLEAN
						: "datetime".equals(type) ? Types.TIMESTAMP : Types.VARCHAR;
		int length = StringUtil.parseInt(size, 0);
		if (!StringUtil.isEmpty(defaultValue)) {
			attributes = attributes == null ? new Hashtable<String, String>() : attributes;
			attributes.put("Default", defaultValue);
		}
		return new ColumnDef(ordinal, catalog, schema, table, StringUtil.isEmpty(tableAlias) ? null : tableAlias, name,
				StringUtil.isEmpty(alias) ? null : alias, sqlType, length, isNumericType(sqlType) ? length : -1,
				sqlType == Types.DOUBLE ? 15 : isNumericType(sqlType) ? 0 : -1, generated, true, hidden,
				!"false".equals(nullable), readOnly, key, autoIncrement, StringUtil.isEmpty(description) ? null : description,
				StringUtil.isEmpty(reference) ? null : reference, attributes);
	}

	/**
	 * The pseudo columns the PseudoColumns property gives the table: comma-separated Table=Column
	 * pairs, where the table * stands for every table.
	 */
	public static List<String> parsePseudoColumns(String property, String table) {
		List<String> names = new ArrayList<String>();
		if (!StringUtil.isEmpty(property))
			for (String pair : StringUtil.split(property, true, ',')) {
				int eq = pair.indexOf('=');
				if (eq > 0 && (pair.substring(0, eq).trim().equals("*") || pair.substring(0, eq).trim().equalsIgnoreCase(table)))
					names.add(pair.substring(eq + 1).trim());
			}
		return names;
	}

	public static boolean containsName(List<String> names, String name) {
		for (String n : names)
			if (n.equalsIgnoreCase(name))
				return true;
		return false;
	}
}
