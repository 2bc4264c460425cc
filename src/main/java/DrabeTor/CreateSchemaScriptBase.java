package DrabeTor;

/**
 * Base class for handlers that write a table schema (.rsd) script.
 *
 */
public abstract class CreateSchemaScriptBase implements ScriptHandler
{
  /**
   * Set on each execute and read by the subclass builders, so they are only valid during execute.
   */
  protected Session parameters;

  /**
   * Location key in the session.
   */
  public final static String LOCATION_KEY = "location";
  /**
   * Table name key in the session.
   */
  public final static String TABLE_NAME_KEY = "TableName";
  /**
   * Schema name key in the session.
   */
  public final static String SCHEMA_NAME_KEY = "SchemaName"; //no I18N
  /**
   * Catalog name key in the session.
   */
  public final static String CATALOG_NAME_KEY = "CatalogName";
  /**
   * Create not exit file key in the session.
   */
  public final static String CREATE_NOT_EXIST_KEY = "CreateNotExist";

  /**
   * Number of affected tables key in the session.
   */
  public final static String AFFECTED_TABLES_KEY = "AffectedTables";
  /**
   * Repeating Column names key in the session.
   */
  public final static String COLUMN_NAMES_KEY = "ColumnNames";
  /**
   * Repeating Column data types key in the session.
   */
  public final static String COLUMN_DATA_TYPES_KEY = "ColumnDataTypes";
  /**
   * Repeating Column sizes key in the session.
   */
  public final static String COLUMN_SIZES_KEY = "ColumnSizes";
  /**
   * Repeating Column scales key in the session.
   */
  public final static String COLUMN_SCALES_KEY = "ColumnScales";
  /**
   * Repeating Column is-key flags key in the session.
   */
  public final static String COLUMN_IS_KEYS_KEY = "ColumnIsKeys";
  /**
   * Repeating Column is-null flags key in the session.
   */
  public final static String COLUMN_IS_NULLS_KEY = "ColumnIsNulls";

   /**
   * Repeating Column default values key in the session.
   */
  public final static String COLUMN_DEFAULTS_KEY = "ColumnDefaults";

  /**
   * Repeating Column auto increment flags key in the session.
   */
  public final static String COLUMN_AUTO_INCREMENTS_KEY = "ColumnAutoIncrements";


 /**
  * The HTTP GET method name.
  */
  public static final String GET_METHOD = "GET"; //no I18N
  /**
   * The HTTP POST method name.
   */
  public static final String POST_METHOD = "POST"; //no I18N
  /**
   * The HTTP MERGE method name.
   */
  public static final String MERGE_METHOD = "MERGE"; //no I18N
  /**
   * The HTTP DELETE method name.
   */
  public static final String DELETE_METHOD = "DELETE"; //no I18N

  /**
   * The index of Column name in Column array.
   */
  public final static int COLUMN_NAME_INDEX = 0;
  /**
   * The index of Column data type in Column array.
   */
  public final static int COLUMN_DATA_TYPE_INDEX = 1;
  /**
   * The index of Column size in Column array.
   */
  public final static int COLUMN_SIZE_INDEX = 2;
  /**
   * The index of Column scale in Column array.
   */
  public final static int COLUMN_SCALE_INDEX = 3;
  /**
   * The index of Column is-key flag in Column array.
   */
  public final static int COLUMN_IS_KEY_INDEX = 4;
  /**
   * The index of Column is-nullable flag in Column array.
   */
  public final static int COLUMN_IS_NULL_INDEX = 5;
  /**
   * The index of Column default in Column array.
   */
  public final static int COLUMN_DEFAULT_INDEX = 6;
  /**
   * The index of Column auto increment flag in Column array.
   */
  public final static int COLUMN_AUTO_INCREMENT_INDEX = 7;

  /**
   * The array for holding HTTP method names.
   */
  public static final String[] HTTP_METHODS =
    {
       GET_METHOD, POST_METHOD, MERGE_METHOD, DELETE_METHOD
    };

  /**
   * Returns the name of this handler.
   * @return always null
   */
  public String getName()
  {
    // Null is returned for every subclass unless overridden.
    return null;
  }

  /**
     * Implements the execution flow for writing .rsd file.
     * @param parameters Context of script wrapped in session.
     * @throws ConversionException If exception occurs.
     */
    public void execute(Session parameters) throws ConversionException
    {
      this.parameters = parameters;
      String stringLocation = parameters.get(LOCATION_KEY);
      String tableName = parameters.get(TABLE_NAME_KEY);
      String description = "";
      // A missing or unparsable value counts as false.
      boolean isCreateNotExist = CoreUtils.toBoolean(
              parameters.get(CREATE_NOT_EXIST_KEY), false);
      String sFileName = CoreUtils.combinePath(stringLocation, tableName + ".rsd"); //no I18N

      // Check parameters
      if (!CoreUtils.directoryExists(stringLocation)) // check if folder exists
        throw new ConversionException("CreateSchemaBase", //no I18N
          CoreUtils.format("The {0} folder does not exist.", //no I18N
          new String[] {stringLocation})
          );

      // Check if table schema exists
      if (CoreUtils.fileExists(sFileName)) { // Exists
        // With CreateNotExist an existing file is left untouched and reported as 0 affected
        // tables, not as an error.
        if (isCreateNotExist) {
          parameters.put(AFFECTED_TABLES_KEY, "0");
          parameters.commit();
          return;
        }
        else {
          throw new ConversionException("CreateSchemaBase",
                CoreUtils.format("The {0} file exists.",
                new String[] {sFileName})
          );
        }
      }

      StringBuilder sb = new StringBuilder();
      sb.append("<api:script xmlns:api=\"http://scripts.example/ns?v1\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" xmlns:other=\"http://scripts.example/ns?v1\">\n\n");
      // Table name is inserted without XML escaping, so quotes or angle brackets in it produce
      // invalid markup.
      sb.append("  <api:info title=\"" + tableName + "\" desc=\""+description+"\">\n");
      sb.append("    <!-- You can modify the name, type, and column size here.  The name must match the values in the api:script block below -->\n");

      // Get table info.
      int columnCount = parameters.count(COLUMN_NAMES_KEY);
      // All eight repeating column lists must be the same length so getColumnValues can index them
      // in parallel.
      if( (columnCount != parameters.count(COLUMN_AUTO_INCREMENTS_KEY)) ||
          (columnCount != parameters.count(COLUMN_DATA_TYPES_KEY)) ||
          (columnCount != parameters.count(COLUMN_SIZES_KEY)) ||
          (columnCount != parameters.count(COLUMN_SCALES_KEY)) ||
          (columnCount != parameters.count(COLUMN_IS_KEYS_KEY)) ||
          (columnCount != parameters.count(COLUMN_IS_NULLS_KEY)) ||
          (columnCount != parameters.count(COLUMN_DEFAULTS_KEY)))
          throw new ConversionException("Create SchemaBase", //no I18N
                                        "The count of attribute for columns does not match."); //no I18N

      //build info block for each subclass.
      sb.append(buildInfoBlock());
      // Subclass info block must come before this closing tag and the column block after it.
      sb.append("  </api:info>\n\n");

      //build column block for each subclass.
      sb.append(buildColumnBlock());
      //build each method block.
      for (int i = 0; i < HTTP_METHODS.length; i++) {
        String method = HTTP_METHODS[i];
        String content = buildMethodScript(method);
        if(!CoreUtils.isNullOrEmpty(content)){
          sb.append("  <api:script method=\"") //no I18N
            .append(method).append("\">\n"); //no I18N
          sb.append(content);
          sb.append("  </api:script>\n"); //no I18N
        }
      }

      sb.append("</api:script>");

      // Write script block
      try {
        CoreUtils.writeFile(sb.toString(), sFileName);
        // Affected count is stored and committed only after the file was written.
        parameters.put(AFFECTED_TABLES_KEY, "1");
        parameters.commit();
      }
      catch (Exception e) {
        // Any write failure is rethrown with the message only; the original exception is not
        // attached.
        throw new ConversionException("CreateSchemaBase", //no I18N
              CoreUtils.format("Writing CreateSchema script is failed. Error:{0}",
                    new String[]{CoreUtils.getErrorMessage(e)}));
      }
    }

    /**
     * Subclasses should override this method to build info block
     * of script block.
     * @return The result of info block.
     * @throws ConversionException If exception occurs.
     */
    protected abstract String buildInfoBlock() throws ConversionException;

    /**
     * Subclass should override this method to build columns block
     * of script block.
     * @return The result of columns block.
     * @throws ConversionException If exception occurs.
     */
    protected abstract String buildColumnBlock() throws ConversionException;

    /**
     * Subclass should override this method to build method block
     * for input method.
     *
     * @param method Valid API menthod.
     * @return The result Script block for input method.
     * @throws ConversionException If exception occurs.
     */
    protected abstract String buildMethodScript(String method)
                                                throws ConversionException;

    /**
     * Retrieve column info for inputed column index.
     *
     * @param index The column index of interest.
     * @return Array of column attributes.
     * @throws ConversionException If exception occurs.
     */
    protected String[] getColumnValues(int index)
                       throws ConversionException{
      // Size 8 matches the highest column index 7 plus one; adding an index needs a larger array.
      String[] result = new String[8];
      result[COLUMN_NAME_INDEX] =
        parameters.getAt(COLUMN_NAMES_KEY, index);
      result[COLUMN_DATA_TYPE_INDEX] =
        parameters.getAt(COLUMN_DATA_TYPES_KEY, index);
      result[COLUMN_SIZE_INDEX] =
        parameters.getAt(COLUMN_SIZES_KEY, index);
      result[COLUMN_SCALE_INDEX] =
        parameters.getAt(COLUMN_SCALES_KEY, index);
      result[COLUMN_IS_KEY_INDEX] =
        parameters.getAt(COLUMN_IS_KEYS_KEY, index);
      result[COLUMN_IS_NULL_INDEX] =
        parameters.getAt(COLUMN_IS_NULLS_KEY, index);
      result[COLUMN_DEFAULT_INDEX] =
        parameters.getAt(COLUMN_DEFAULTS_KEY, index);
      result[COLUMN_AUTO_INCREMENT_INDEX] =
        parameters.getAt(COLUMN_AUTO_INCREMENTS_KEY, index);
      return result;
    }

    /**
     * Helper method to retrieve column count.
     *
     * @return Column count.
     * @throws ConversionException If exception occurs.
     */
    protected int getColumnCount() throws ConversionException{
      // Count of column names; execute already checked that the other lists match it.
      return parameters.count(COLUMN_NAMES_KEY);
    }
} // eoc
