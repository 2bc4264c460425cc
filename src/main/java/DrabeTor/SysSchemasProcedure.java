package DrabeTor;

/**
 * Procedure that lists the schemas of HarperDB with their catalog name.
 */
public class SysSchemasProcedure extends ProcedureBase implements ScriptHandler {

	public String getName() {
		return "";
	}

	public void execute(Session session) throws ConversionException {
		bindSession(session);
		String catalog = connection.getCatalogName();
		params.setParam("operation", "SCHEMAS");
		for (ValueStore row : request.query(new RowCollector(), params)) {
			request.setValue("CatalogName", catalog);
			request.setValue("SchemaName", row.get("schemaname"));
			request.addRow();
		}
	}
}
