package DrabeTor;

/**
 * Procedure that lists the columns of a table (inputs SchemaName and TableName).
 */
public class SysTableColumnsProcedure extends ProcedureBase implements ScriptHandler {

	public String getName() {
		return "";
	}

	public void execute(Session session) throws ConversionException {
		bindSession(session);
		String catalog = connection.getCatalogName();
		params.setParam("operation", "COLUMNS");
		params.setParam("schema", request.getValue("schemaname"));
		params.setParam("table", request.getValue("tablename"));
		if (params.getParam("schema") == null || params.getParam("table") == null)
			throw new ConversionException("SysTableColumns", "SchemaName and TableName are required.");
		for (ValueStore row : request.query(new RowCollector(), params)) {
			request.setValue("CatalogName", catalog);
			request.setValue("SchemaName", row.get("schemaname"));
			request.setValue("TableName", row.get("tablename"));
			request.setValue("ColumnName", row.get("columnname"));
			request.setValue("DataType", row.get("datatype"));
			request.setValue("DataTypeName", row.get("datatypename"));
			request.setValue("IsKey", row.get("iskey"));
			request.addRow();
		}
	}
}
