package DrabeTor;

/**
 * The stored procedures the connection lists.
 */
public class ProcedureList extends MetadataList<ProcedureInfo> {
	private static final long serialVersionUID = 1L;

	protected String valueOf(ProcedureInfo proc, String column) {
		if ("SchemaName".equalsIgnoreCase(column))
			return proc.getSchemaName();
		if ("ProcedureName".equalsIgnoreCase(column))
			return proc.getProcedureName();
		if ("ProcedureType".equalsIgnoreCase(column))
			return proc.getProcedureType();
		return null;
	}
}
