package DrabeTor;

/**
 * The parameters of the procedures the connection lists.
 */
public class ParameterList extends MetadataList<ProcParam> {
	private static final long serialVersionUID = 1L;

	protected String valueOf(ProcParam param, String column) {
		if ("SchemaName".equalsIgnoreCase(column))
			return param.getSchemaName();
		if ("ProcedureName".equalsIgnoreCase(column))
			return param.getProcedureName();
		if ("ColumnName".equalsIgnoreCase(column))
			return param.getColumnName();
		return param.getProperty(column);
	}
}
