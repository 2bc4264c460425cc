package DrabeTor;

/**
 * Writes a table's schema file for HarperDB: each column as an attr with its type, size and key
 * flag, the table's schema and name, and the operation each HTTP method maps to.
 */
public class CreateSchemaProcedure extends CreateSchemaScriptBase {

	/**
	 * Gives the base the table's columns from HarperDB (describe_table) as its repeating column
	 * inputs; the row it writes also names the file (FileName).
	 */
	public void execute(final Session session) throws ConversionException {
		String schema = session.get(SCHEMA_NAME_KEY);
		String table = session.get(TABLE_NAME_KEY);
		if (StringUtil.isBlank(schema) || StringUtil.isBlank(table))
			throw new ConversionException("CreateSchema", "SchemaName and TableName are required.");
		final ColumnSet columns;
		try {
			columns = ((Schema) session.getAttribute("connection")).describeTable(schema, table);
		} catch (ConversionException e) {
			throw e;
		} catch (ExecutionException e) {
			throw new ConversionException(e.getCode(), e.getMessage(), e);
		}
		final String fileName = CoreUtils.combinePath(session.get(LOCATION_KEY), table + ".rsd");
		super.execute(new Session() {
			public Object getAttribute(String name) {
				return session.getAttribute(name);
			}

			public void setAttribute(String name, Object value) {
				session.setAttribute(name, value);
			}

			public String get(String name) throws ConversionException {
				return session.get(name);
			}

			public int count(String name) throws ConversionException {
				return name.startsWith("Column") ? columns.getColumnCount() : session.count(name);
			}

			public String getAt(String name, int index) throws ConversionException {
				if (!name.startsWith("Column"))
					return session.getAt(name, index);
				ColumnDef c = columns.getColumn(index);
				return COLUMN_NAMES_KEY.equals(name) ? c.getName()
						: COLUMN_DATA_TYPES_KEY.equals(name) ? ProcedureBase.typeName(c.getType())
						: COLUMN_SIZES_KEY.equals(name) ? String.valueOf(c.getLength())
						: COLUMN_SCALES_KEY.equals(name) ? String.valueOf(c.getScale())
						: COLUMN_IS_KEYS_KEY.equals(name) ? String.valueOf(c.isKey())
						: COLUMN_IS_NULLS_KEY.equals(name) ? String.valueOf(c.isNullable())
						: COLUMN_AUTO_INCREMENTS_KEY.equals(name) ? String.valueOf(c.isAutoIncrement()) : null;
			}

			public void put(String name, String value) throws ConversionException {
				session.put(name, value);
			}

			public void commit() throws ConversionException {
				session.put("FileName", fileName);
				session.commit();
			}
		});
	}

	protected String buildInfoBlock() throws ConversionException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < getColumnCount(); i++) {
			String[] c = getColumnValues(i);
			sb.append("    <attr name=\"").append(c[COLUMN_NAME_INDEX]).append("\" xs:type=\"")
					.append(StringUtil.orDefault(c[COLUMN_DATA_TYPE_INDEX], "string")).append('"');
			if (!StringUtil.isBlank(c[COLUMN_SIZE_INDEX]))
				sb.append(" columnsize=\"").append(c[COLUMN_SIZE_INDEX]).append('"');
			if (StringUtil.parseBoolean(c[COLUMN_IS_KEY_INDEX], false))
				sb.append(" key=\"true\"");
			sb.append(" other:xpath=\"").append(c[COLUMN_NAME_INDEX]).append("\" />\n");
		}
		return sb.toString();
	}

	protected String buildColumnBlock() throws ConversionException {
		return "  <api:set attr=\"schema\" value=\"" + StringUtil.orDefault(parameters.get(SCHEMA_NAME_KEY), "")
				+ "\" />\n  <api:set attr=\"table\" value=\"" + parameters.get(TABLE_NAME_KEY) + "\" />\n\n";
	}

	protected String buildMethodScript(String method) throws ConversionException {
		String operation = GET_METHOD.equals(method) ? "sql" : POST_METHOD.equals(method) ? "insert"
				: MERGE_METHOD.equals(method) ? "update" : DELETE_METHOD.equals(method) ? "delete" : null;
		return operation == null ? null : "    <api:call op=\"harperdb\" operation=\"" + operation + "\" />\n";
	}
}
