package DrabeTor;

/**
 * Writes a table's schema file for HarperDB: each column as an attr with its type, size and key
 * flag, the table's schema and name, and the operation each HTTP method maps to.
 */
public class CreateSchemaProcedure extends CreateSchemaScriptBase {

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
