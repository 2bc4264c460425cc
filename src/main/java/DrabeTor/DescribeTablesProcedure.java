/*
 * Lists tables as output rows with schema, base catalog, base schema and table names. execute
 * binds the session and takes the catalog from the Schema stored under the "connection" session
 * attribute. It runs a TABLES query for the requested schema, then copies each returned row that
 * has a table name into the request and calls addRow. When a table name is given (tablename, else
 * table), only rows matching it ignoring case are emitted.
 */
package DrabeTor;

/**
 * Procedure that lists the tables of a schema with their schema and catalog names.
 *
 */
public class DescribeTablesProcedure extends ProcedureBase implements ScriptHandler
{
  /**
   * Gets the name.
   *
   * @return the name
   */
  @Override
  public String getName()
  {
    return "";
  }
  
  @Override
  public void execute(Session session) throws ConversionException
  {
    bindSession(session);
    String schema = StringUtil.orDefault(request.getValue("schemaname"), "");
    Schema schemaBase = (Schema)session.getAttribute("connection");
    String catalog = schemaBase.getCatalogName();
    params.setParam("schema", schema);
    String tableName = StringUtil.orDefault(request.getValue("tablename"), "");
    if(StringUtil.isBlank(tableName)) {
      tableName = StringUtil.orDefault(request.getValue("table"), "");
    } 
    params.setParam("operation", "TABLES");
    params.setParam("DescribeAllResponseData", resources.getResource("_DescribeAllResponseData"));
    
    for (ValueStore row : request.query(new RowCollector(), params)) {
      String tn = row.get("tablename");
      if(StringUtil.isBlank(tn)) continue;
      if(!StringUtil.isBlank(tableName) && !tableName.equalsIgnoreCase(tn)) continue;
      request.setValue("SchemaName", row.get("schemaname"));
      request.setValue("BaseCatalogName", catalog);
      request.setValue("BaseSchemaName", row.get("schemaname"));
      request.setValue("TableName", tn);
      request.addRow();
    }
  }
}
