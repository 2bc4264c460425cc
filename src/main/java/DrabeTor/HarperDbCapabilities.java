/*
 * Fills shared static tables once, when the class loads: the function table, the capability map,
 * the command-class registry and the procedure-input metadata. The static block installs the
 * expression and function handlers. It then splits the function table in two: entries holding a
 * FunctionDefinition are registered with FunctionRegistry, and the rest are published as
 * server-side function names. buildPipeline chains the processing stages for a query, adding an
 * expression stage only when the EXPRESSIONS type is requested.
 */
package DrabeTor;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Declares the capabilities and classes of the connector.
 */
public class HarperDbCapabilities
{
  /**
   * Keys are uppercase function names. Values are either an empty string, a FunctionDefinition or
   * a function object, and the value's type decides which list the name ends up in.
   */
  public static final Hashtable<String, Object> functionTable = new Hashtable<String, Object>();
  /**
   * A single static map shared by every user of this class and written only during class
   * initialization.
   */
  public static final CapabilityMap capabilities = new CapabilityMap();

  /**
   * Map of classes by key; all keys must be in uppercase.
   */
  public static final Hashtable<String, Class> classRegistry = new Hashtable<String, Class>();

  /**
   * Inputs of the registered procedures by the same keys, in the order of a call's arguments:
   * name, SQL type, required, description.
   */
  public static final Hashtable<String, Object[][]> procedureInputs = new Hashtable<String, Object[][]>();

  /**
   * Map of classes by key; all keys must be in uppercase.
   */
  public static final Hashtable<String, Class>  legacyClassRegistry = null;

  /**
   * registerFunctions must run before the loop near the end of this block, or the function table
   * would be empty and no functions would be split or registered.
   */
  static
  {
    // Register the local functions
    registerFunctions();

    // CommandNormalization options
    capabilities.set(ConnectionProperty.NormalizationOptions, (Object) new String[]
    {
      "Distinct",
      "Criteria",
      "CriteriaWithNot",
      "RightJoin",
      "TableExprWithQuery",
      "ConstantColumn",
      "OperationExpression"
    });
    // Puts the criteria capability from SqlCapabilities.CRITERIA into the map.
    capabilities.set(ConnectionProperty.SQLCapabilityCriteria, (Object) SqlCapabilities.CRITERIA);

    // A class object is stored here, not an instance.
    capabilities.set(ConnectionProperty.QueryEvaluation, QueryEvaluator.class);

    capabilities.set(ConnectionProperty.SupportsMultipleSchemas, true);
    capabilities.set(ConnectionProperty.IsBulkModeSupport, true);
    capabilities.set(ConnectionProperty.ResultsIncludeSchema, (Object) "FullSchema");
    capabilities.set(ConnectionProperty.SourceResolvesAliases, true);
    capabilities.set(ConnectionProperty.FlexibleSchema, true);
    // The default catalog name is the same string that is set as the dialect below.
    capabilities.set(ConnectionProperty.DefaultCatalog, (Object) "HarperDB");

    capabilities.set(ConnectionProperty.UseVectorItemsInBatch, true);

    // Default internal APIs.
    capabilities.set(ConnectionProperty.UseNewResultSetPolicy, true);
    capabilities.set(ConnectionProperty.UseNewHttpApi, true);

    // Default stored procedures for catalog handling.
    capabilities.set(ConnectionProperty.CreateSchemaProcedures, (Object) new String[] { "CreateDriverSchema.RSB" });

    /**** ***********************************************************************
     Register command classes.
     ************************************************************************* ****/

    // Procedures - system tables.
    classRegistry.put("RSSBUS.HARPERDBADOOPS.SYSSCHEMAS", SysSchemasProcedure.class);
    // Keys follow the uppercase rule stated on classRegistry.
    classRegistry.put("RSSBUS.HARPERDBADOOPS.SYSTABLES", DescribeTablesProcedure.class);
    classRegistry.put("RSSBUS.HARPERDBADOOPS.SYSTABLECOLUMNS", SysTableColumnsProcedure.class);

    // Procedures - execution
    classRegistry.put("RSSBUS.HARPERDBADOOPS.EXECUTESQL", JsonUpdateCommand.class);
    classRegistry.put("RSSBUS.HARPERDBADOOPS.EXECUTEOPERATION", ExecuteOperationProcedure.class);
    classRegistry.put("RSSBUS.HARPERDBADOOPS.TESTCONNECTION", TestConnectionProcedure.class);

    // Procedures - Schema management
    classRegistry.put("COREOPS.CREATESCHEMA", CreateSchemaProcedure.class);

    // The keys match those of classRegistry. An empty array means the procedure takes no inputs.
    procedureInputs.put("RSSBUS.HARPERDBADOOPS.SYSSCHEMAS", new Object[0][]);
    // Each row is name, SQL type, required flag and description, and the rows are in call-argument
    // order.
    procedureInputs.put("RSSBUS.HARPERDBADOOPS.SYSTABLES", new Object[][] {
      { "SchemaName", Types.VARCHAR, false, "The schema whose tables are listed; every schema when empty." },
      { "TableName", Types.VARCHAR, false, "Lists only the table of this name." } });
    procedureInputs.put("RSSBUS.HARPERDBADOOPS.SYSTABLECOLUMNS", new Object[][] {
      { "SchemaName", Types.VARCHAR, true, "The schema of the table." },
      { "TableName", Types.VARCHAR, true, "The table whose columns are listed." } });
    procedureInputs.put("RSSBUS.HARPERDBADOOPS.EXECUTESQL", new Object[][] {
      { "SQL", Types.VARCHAR, true, "The statement to run." } });
    procedureInputs.put("RSSBUS.HARPERDBADOOPS.EXECUTEOPERATION", new Object[][] {
      { "Body", Types.VARCHAR, true, "The operation's JSON body, such as {\"operation\":\"describe_all\"}." } });
    procedureInputs.put("RSSBUS.HARPERDBADOOPS.TESTCONNECTION", new Object[0][]);
    // Four inputs. CreateNotExist is the only one that is not required and the only BOOLEAN.
    procedureInputs.put("COREOPS.CREATESCHEMA", new Object[][] {
      { "TableName", Types.VARCHAR, true, "The table the schema file describes." },
      { "SchemaName", Types.VARCHAR, true, "The schema of the table." },
      { "Location", Types.VARCHAR, true, "The folder the file <TableName>.rsd is written in." },
      { "CreateNotExist", Types.BOOLEAN, false, "Leaves an existing file as it is instead of failing." } });

    /**** ***********************************************************************
     Capabilities for the query.
     *******************************************************************************/
    capabilities.set(ConnectionProperty.Dialect, (Object) "HarperDB");
    // Identifiers are quoted with a backtick on both sides, for example `TableName`.
    capabilities.set(ConnectionProperty.IdentifierOpenQuote, (Object) "`");
    capabilities.set(ConnectionProperty.IdentifierCloseQuote, (Object) "`");

    // Define the query context and the evaluation expression handler
    QueryContext.setHandler(new ExpressionHandler());
    // Both handlers are process-wide and are installed before any function is registered below.
    FunctionContext.setHandler(new FunctionHandler());

    // Split the functions into server side functions and functions to register.
    ArrayList<String> sFunctionNames = new ArrayList<String>();
    ArrayList<String> fFunctionNames = new ArrayList<String>();

    // A Hashtable enumeration has no fixed order, so the order of the ServerSideFunctions array is
    // not guaranteed.
    Enumeration<String> functionNames = functionTable.keys();
    while (functionNames.hasMoreElements())
    {
      String functionName = functionNames.nextElement();
      // Only FunctionDefinition values go to the registration list. Every other value, including
      // each empty string, is listed as server-side.
      if ((functionTable.get(functionName)) instanceof FunctionDefinition)
      {
        fFunctionNames.add(functionName);
        continue;
      }
      sFunctionNames.add(functionName);
    }

    // A correctly sized array is passed so that toArray fills it and returns a String[].
    capabilities.set(ConnectionProperty.ServerSideFunctions, (Object) sFunctionNames.toArray(new String[sFunctionNames.size()]));
    capabilities.set(ConnectionProperty.SourceResolvesFunctions, (Object) "UnregisteredFunction");

    // The cast cannot fail because the loop above only added names whose values are
    // FunctionDefinition instances.
    for (String s : fFunctionNames) FunctionRegistry.register((FunctionDefinition) functionTable.get(s));

  }

  /**
   * Build the execution pipeline, depending on the type.
   *
   * @param settings     The settings used by the driver.
   * @param pipelineType Defines the pipeline type depending on which local functions are needed.
   * @return A pipeline stage object.
   */
  public static ServiceBase buildPipeline(SettingReader settings, PipelineType pipelineType)
  {
    // Each stage takes the one before it as its upstream, and the base stage gets null.
    // EXPRESSIONS builds base, row, expression and then the service; any other type, including
    // null, builds base, row and then the service.
    if (pipelineType == PipelineType.EXPRESSIONS)
    {
      BaseStage baseStage = new BaseStage(settings, null);
      RowStage rowStage = new RowStage(settings, baseStage);
      ExpressionStage aggregationStage = new ExpressionStage(settings, rowStage);
      return new PipelineService(settings, aggregationStage);
    }

    BaseStage baseStage = new BaseStage(settings, null);
    RowStage rowStage = new RowStage(settings, baseStage);
    return new PipelineService(settings, rowStage);
  }

  /**
   * Register the functions that can be used during local execution.
   */
  private static void registerFunctions()
  {

    // A non-empty table means registration already ran, so a second call returns without changing
    // anything.
    if (functionTable.size() > 0) return;

    functionTable.put("ABS", "");

    functionTable.put("AVG", "");

    functionTable.put("CAST", "");
    functionTable.put("CEIL", new FunctionDefinition("CEIL", Types.INTEGER, 1, 1));
    functionTable.put("COALESCE", "");
    functionTable.put("CONCAT", "");
    functionTable.put("CONCAT_WS", "");
    functionTable.put("CONVERT", "");
    functionTable.put("COUNT", "");
    functionTable.put("CURRENT_DATE", "");
    functionTable.put("CURRENT_TIME", new FunctionDefinition("CURRENT_TIME", Types.TIME, 0, 0));
    functionTable.put("CURRENT_TIMESTAMP", "");

    functionTable.put("DATE",         "");
    functionTable.put("DATE_ADD",     new FunctionDefinition("DATE_ADD", Types.TIMESTAMP, 2, 2));
    functionTable.put("DATE_DIFF",    new FunctionDefinition("DATE_DIFF", Types.INTEGER, 3, 3));
    functionTable.put("DATE_SUB",     new FunctionDefinition("DATE_SUB", Types.TIMESTAMP, 2, 2));
    functionTable.put("DATEDIFF",     "");
    functionTable.put("DATEADD",      "");
    functionTable.put("DAY",          "");
    functionTable.put("DAYOFWEEK",    new FunctionDefinition("DAYOFWEEK", Types.INTEGER, 1, 1));
    functionTable.put("DISTINCT",     "");

    functionTable.put("EXP",          "");
    functionTable.put("EXTRACT",      "");
    functionTable.put("FLOOR",        "");
    functionTable.put("FORMAT",       "");
    functionTable.put("GETDATE",      "");
    functionTable.put("GROUP_CONCAT", "");
    functionTable.put("HOUR",         new FunctionDefinition("HOUR", Types.INTEGER, 1, 1));
    functionTable.put("IIF",          "");
    functionTable.put("IFNULL",       "");
    functionTable.put("INSTR",        new FunctionDefinition("INSTR", Types.INTEGER, 2, 2));
    functionTable.put("INTERVAL",     "");
    functionTable.put("ISNULL",       "");
    functionTable.put("JSON_EXTRACT", "");
    functionTable.put("LEN",          "");
    functionTable.put("LOWER",        "");
    functionTable.put("LTRIM",        "");
    functionTable.put("MAD",          "");
    functionTable.put("MAX",          "");
    functionTable.put("MEAN",         "");
    functionTable.put("MEDIAN",       "");
    functionTable.put("MIN",          "");
    // These entries hold function objects, not FunctionDefinition constructions. Which list they
    // end up in depends only on whether those objects are FunctionDefinition instances.
    functionTable.put("MINUTE",       new MinuteFunction());
    functionTable.put("MODE",         "");
    functionTable.put("MONTH",        new MonthFunction());
    functionTable.put("NOW",          "");
    functionTable.put("PROD",         "");
    functionTable.put("QUART",        "");
    functionTable.put("QUART2",       "");
    functionTable.put("QUART3",       "");
    functionTable.put("RANDOM",       "");
    functionTable.put("REGEXP_LIKE",  "");
    functionTable.put("REPLACE",      "");
    functionTable.put("ROUND",        "");
    functionTable.put("ROWNUM",       "");
    functionTable.put("RTRIM",        "");
    functionTable.put("SECOND",       new FunctionDefinition("SECOND", Types.INTEGER, 1, 1));
    // SPRINTF is the only definition whose two trailing numbers differ (2 and 20); every other
    // definition repeats the same number twice.
    functionTable.put("SPRINTF",      new FunctionDefinition("SPRINTF", Types.VARCHAR, 2, 20));
    functionTable.put("SQRT",         "");
    functionTable.put("STD",          "");
    functionTable.put("STDDEV",       new FunctionDefinition("STDDEV", Types.DOUBLE, 1, 1));
    functionTable.put("STDEV",        new FunctionDefinition("STDEV", Types.DOUBLE, 1, 1));
    functionTable.put("STDEVP",       new FunctionDefinition("STDEVP", Types.DOUBLE, 1, 1));
    functionTable.put("SUBSTRING",    "");
    functionTable.put("SUM",          "");
    functionTable.put("TRIM",         "");
    functionTable.put("UPPER",        "");
    functionTable.put("VAR",          new FunctionDefinition("VAR", Types.DOUBLE, 1, 1));
    functionTable.put("VARP",         new FunctionDefinition("VARP", Types.DOUBLE, 1, 1));
    // Put replaces the value for an existing key, so a repeated name would keep only its last
    // value.
    functionTable.put("YEAR",         new FunctionDefinition("YEAR", Types.INTEGER, 1, 1));

  }
}
