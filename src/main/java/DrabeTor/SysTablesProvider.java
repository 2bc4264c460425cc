/*
 * Answers queries against a fixed set of read-only sys_* metadata tables by describing each
 * table's columns and building its rows from the connection, the static capabilities object and
 * Config. executeQuery first calls getColumns to bind the query to the table's definition. It then
 * reads filter values such as SchemaName or TableName from the WHERE clause and stores wildcard
 * patterns in instance fields. Finally it dispatches by table name to a build method that fetches
 * metadata and filters it locally. Column definitions and custom column mappings are built lazily
 * into static lists guarded by one lock and shared by every instance.
 */
package DrabeTor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Serves the sys_* metadata tables: it describes their columns and builds
 * their rows from the connection's metadata.
 */
public class SysTablesProvider extends ProviderBase implements MetadataProvider {

	/**
	 * Guards the lazy construction of the static column lists and index maps below. Most getters
	 * check for null and fill their list inside synchronized (lock), so concurrent first calls
	 * build a list only once.
	 */
	private static Object lock = new Object();

	/**
	 * Cached column definitions, one list per sys table, built on first use and handed out as new
	 * ColumnSet objects over their array form. Because they are static, every provider instance
	 * sees the same definitions, including any custom columns read from the capabilities when the
	 * list was built.
	 */
	private static List<ColumnDef> catalogColumns;
	private static List<ColumnDef> schemaColumns;
	private static List<ColumnDef> tablesViewsColumns;
	private static List<ColumnDef> tableColumnsDef;
	private static List<ColumnDef> viewColumnsDef;

	private static List<ColumnDef> tableColumns;
	private static List<ColumnDef> viewColumns;
	private static List<ColumnDef> procedureColumns;
	private static List<ColumnDef> procedureParameterColumns;
	private static List<ColumnDef> keyColumns;
	private static List<ColumnDef> foreignKeyColumns;
	private static List<ColumnDef> connectionPropColumns;
	private static List<ColumnDef> sqlInfoColumns;
	private static List<ColumnDef> queryStatColumns;
	private static List<ColumnDef> syncStatusColumns;
	private static List<ColumnDef> identityColumns;
	private static List<ColumnDef> indexColumns;
	private static List<ColumnDef> optionColumns;
	private static List<ColumnDef> informationColumns;
	private static List<ColumnDef> tableTypeColumns;

	/**
	 * Maps each lower-cased sys_tablesviews column name to its position. getTablesViewsColumns
	 * fills it and buildTablesViewsRows reads it to build positional rows, so that getter must run
	 * before the builder.
	 */
	private static HashMap tablesViewsIndex;
	/**
	 * The same kind of name-to-position map for sys_tabletypes, filled by getTableTypesColumns and
	 * read by buildTableTypeRows.
	 */
	private static HashMap tableTypesIndex;
	/**
	 * Custom column mappings read from the capabilities, each pairing a column name shown in a sys
	 * table with the metadata property it reads. Each list is loaded once by its ensure method and
	 * is an empty list, not null, when nothing is configured.
	 */
	private static List<ColumnMapping> customTableColumns;
	private static List<ColumnMapping> customViewColumns;
	private static List<ColumnMapping> customTables;
	private static List<ColumnMapping> customViews;

	/**
	 * Custom table mappings followed by custom view mappings, in the order used for the extra
	 * sys_tablesviews columns.
	 */
	private static List<ColumnMapping> mergedCustomViews;
	private static List<ColumnMapping> customCatalogs;

	/**
	 * Key modes for column and key-column listing. buildColumnRows treats any value of 2 or more
	 * as a request for keyed metadata, and only KEY_MODE_PRIMARY drops non-key columns.
	 */
	private static final int KEY_MODE_PLAIN = 1;
	private static final int KEY_MODE_KEYCOLUMNS = 2;
	private static final int KEY_MODE_PRIMARY = 3;
	private static final int KEY_MODE_FOREIGN = 4;

	/**
	 * Direction of a foreign key listing passed to buildForeignKeyRows. Only FOREIGN_KEY_EXPORT
	 * changes the call; any other value lists imported keys.
	 */
	private static final int FOREIGN_KEY_IMPORT = 5;
	private static final int FOREIGN_KEY_EXPORT = 6;

	private static String foreignKeyNameFormat = "FK_{0}_{1}_REF_{2}_{3}";

	/**
	 * The raw SchemaName value from the current query's WHERE clause, set in executeQuery before
	 * any row builder runs. When it holds wildcards, the builders send null to the connection and
	 * apply this text locally as a pattern.
	 */
	private String schemaFilter;

	/**
	 * Plays the same role as schemaFilter for TableName, and serves as the local pattern for
	 * tables, views, tables-and-views, indexes and both column tables.
	 */
	private String tableFilter;

	/**
	 * Plays the same role for ColumnName and is applied locally by buildColumnRows and
	 * buildProcedureParameterRows.
	 */
	private String columnFilter;

	/**
	 * The ProcedureName value for sys_procedures and sys_procedureparameters. Unlike the other
	 * filters, it is read without the metadata flag and checked for wildcards without escaping
	 * first.
	 */
	private String procedureFilter;

	/**
	 * Characters handed to StringUtil.escape, with a backslash as the escape character, before the
	 * wildcard check on the schema, table and column filters.
	 */
	private char[] likeEscapeChars = { '%', '_', '^', '[', ']', '\\' };

	/**
	 * Set only when the reader given to the constructor or setConnection is a Schema. Most methods
	 * here dereference it directly, so it must be set before queries run.
	 */
	private Schema connection;
	private ProviderSettings settings;

	/**
	 * Passes the reader to the base class and keeps it, with its settings, only when it is a
	 * Schema. loadCustomizedColumns creates instances with null, which leaves both fields null;
	 * those instances only serve as the enclosing object for ColumnMapping.
	 */
	public SysTablesProvider(SettingReader c) {
		super(c, null);

		if (c instanceof Schema) {
			this.connection = (Schema) c;
			this.settings = connection.getSettings();
 		}
	}

	@Override
	public void setConnection(SettingReader c) {
		// A reader that is not a Schema is ignored and the current connection stays in place;
		// settings are not touched here.
		if (c instanceof Schema) {
			this.connection = (Schema) c;
 		}
	}

	@Override
	public ProviderFeedHandler createInputHandler(FeatureItem featureItem) throws Exception {
		// Reads go through a QueryFeedHandler for the requested item.
		return new QueryFeedHandler(featureItem);
	}

	@Override
	public ProviderFeedHandler createOutputHandler(FeatureItem featureItem) throws Exception {
		// Output gets an empty handler in FeedMode.None, so nothing is written back to these
		// tables.
		return new EmptyFeedHandler(FeedMode.None);
	}

	@Override
	public SettingReader getConnection() {
		return this.connection;
	}

	@Override
	public ConnectionContext getContext() {
		// Delegates to the Schema, so it needs a connection set through the constructor or
		// setConnection.
		return this.connection.getContext();
	}

	@Override
	public ColumnDef[] getColumns(String catalog, String schema, String tableName) throws Exception {
		// Only the table name chooses the definition; catalog and schema are not consulted.
		// Matching ignores case, so SYS_TABLES and sys_tables give the same columns.
		ColumnSet columns;

		if (StringUtil.equalsIgnoreCase("sys_catalogs", tableName)) {
			columns = getCatalogsColumns();
		} else if (StringUtil.equalsIgnoreCase("sys_schemas", tableName)) {
			columns = getSchemasColumns();
		} else if (StringUtil.equalsIgnoreCase("sys_tables", tableName)) {
			columns = getTablesColumns();
		} else if (StringUtil.equalsIgnoreCase("sys_views", tableName)) {
			columns = getViewsColumns();
		} else if (StringUtil.equalsIgnoreCase("sys_tablesviews", tableName)) {
			columns = getTablesViewsColumns();
		} else if (StringUtil.equalsIgnoreCase("sys_tablecolumns", tableName)) {
			columns = getTableColumnsSchema();
		} else if (StringUtil.equalsIgnoreCase("sys_viewcolumns", tableName)) {
			columns = getViewColumnsSchema();
		} else if (StringUtil.equalsIgnoreCase("sys_procedures", tableName)) {
			columns = getProcedureColumns();
		} else if (StringUtil.equalsIgnoreCase("sys_procedureparameters", tableName)) {
			columns = getProcedureParameterColumns();
		} else if (StringUtil.equalsIgnoreCase("sys_keycolumns", tableName)) {
			columns = getKeyColumns();
		} else if (StringUtil.equalsIgnoreCase("sys_foreignkeys", tableName)) {
			columns = getForeignKeyColumns();
		} else if (StringUtil.equalsIgnoreCase("sys_connection_props", tableName)
				|| StringUtil.equalsIgnoreCase("sys_connection_properties", tableName)) {
			// Both spellings of the connection properties table share one definition.
			columns = getConnectionPropColumns();
		} else if (StringUtil.equalsIgnoreCase("sys_sqlinfo", tableName)) {
			columns = getSqlInfoColumns();
		} else if (StringUtil.equalsIgnoreCase("sys_querystats", tableName)) {
			columns = getQueryStatColumns();
		} else if (StringUtil.equalsIgnoreCase("sys_syncstatus", tableName)) {
			columns = getSyncStatusColumns();
		} else if (StringUtil.equalsIgnoreCase("sys_identity", tableName)) {
			columns = getIdentityColumns();
		} else if (StringUtil.equalsIgnoreCase("sys_indexes", tableName)) {
			columns = getIndexColumns();
		} else if (StringUtil.equalsIgnoreCase("sys_options", tableName)) {
			columns = this.getOptionColumns();
		} else if (StringUtil.equalsIgnoreCase("sys_information", tableName)) {
			columns = this.getInformationColumns();
		} else if (StringUtil.equalsIgnoreCase("sys_tabletypes", tableName)) {
			columns = this.getTableTypesColumns();
		} else {
			// Any other name, including null, ends here with an error that names the table.
			throw new ConversionException("",
					ErrorFactory.format("The table [{0}] does not exist.",
							new Object[] { tableName }));
		}

		return columns.toArray();
	}

	@Override
	public RecordReader executeQuery(FeatureItem featureItem, TableRef filter, int start)
			throws Exception {
		// We have to make sure we have a query context and that it has
		// a select command in it.
		QueryContext commandContext = featureItem.getQueryContext();
		// Anything without a select part fails with status 400 before any metadata is read.
		if (commandContext.getSelect() == null) {
			// We were not passed a query, so throw an exception saying
			// we do not support anything but a SELECT.
			throw RequestErrors.create(400, ErrorFactory.format(
							"Only SELECT queries can be executed on metadata tables."));
		}

		CommandInfo q = commandContext.getSelect();
		QueryTemplate table = q.getTable();

		// Maps the lower-cased query table name to its ColumnSet so that QueryProcessor can
		// resolve column references in the statement.
		Hashtable tables = new Hashtable();

		// Register the metadata table's columns under the query's table name
		// and bind the query to them.
		if (table != null && !StringUtil.isEmpty(table.getTableName())) {
			// getColumns throws for an unknown sys table name, so a query on a nonexistent
			// metadata table fails here, before any filter value is read.
			ColumnDef[] cols = getColumns(table.getCatalog(),
					table.getSchema(), table.getTableName());

			if (!StringUtil.isEmpty(q.getTableName())) {
				// The key is lower-cased, so a query on SYS_Tables is registered as sys_tables.
				tables.put(q.getTableName().toLowerCase(), new ColumnSet(cols));
			}

			QueryProcessor qProcessor = new QueryProcessor(connection);
			// prepare runs before the binding is created because the binding receives the prepared
			// processor together with the same tables map.
			qProcessor.prepare(commandContext, tables);

			// The binding keeps the catalog, schema and table name from the query along with the
			// shared tables map.
			q.setBinding(new SchemaBinding(connection, qProcessor,
					table.getCatalog(), table.getSchema(), table.getTableName(), tables));
		}

		// A schema-only request stops after binding and returns a reader over an empty list.
		// Callers learn the columns without any metadata call to the connection.
		if (QueryFlags.isSchemaOnly(start)) {
			return new MetadataResultReader(new ArrayList(), q, connection, null);
		}

		List rowReturn = null;

		String catalog = null;
		String schema = null;
		String tableName = null;
		String columnName = null;

		// Stays KEY_MODE_PLAIN unless the sys_keycolumns branch changes it.
		int keyMode = KEY_MODE_PLAIN;
		// IsPseudoColumn=true in the WHERE clause switches column listings to pseudo columns only.
		// A missing or unparsable value counts as false.
		boolean isPseudo = StringUtil.parseBoolean(getParameterValue(q,
						"IsPseudoColumn", filter), false);

		// CatalogName is used as given, with no wildcard handling.
		catalog = getParameterValue(q, "CatalogName", filter);
		// These three are read with the metadata flag of getMetadataValue and kept in fields so
		// that the row builders can apply them as local patterns.
		this.schemaFilter = this.getMetadataValue(q, "SchemaName", filter, true);
		this.tableFilter = this.getMetadataValue(q, "TableName", filter, true);
		this.columnFilter = this.getMetadataValue(q, "ColumnName", filter, true);

		// One builder is shared by the schema, table, column and procedure checks below. Its text
		// after a hasWildcards call becomes the plain name passed to the connection.
		StringBuilder likeEscape = new StringBuilder();

		// A pattern with wildcards is filtered locally; otherwise the
		// unescaped name is passed on.
		if (this.schemaFilter == null) {
			// With no metadata value for SchemaName, the plain parameter lookup is used instead,
			// and its value goes to the connection unchanged.
			schema = getParameterValue(q, "SchemaName", filter);

		} else {
			// The filter is escaped first and then checked for wildcards. A pattern sends null to
			// the connection so that every schema is fetched and the pattern is applied locally. A
			// plain name is taken from the builder and passed on.
			if (StringUtil.hasWildcards(StringUtil.escape(this.schemaFilter,
					likeEscapeChars, '\\'), likeEscape)) {
				schema = null;
			} else {
				schema = likeEscape.toString();
			}
		}

		// Makes the same three-way choice as for SchemaName: a parameter value, null for a
		// pattern, or the plain name from the builder.
		if (this.tableFilter == null) {
			tableName = getParameterValue(q, "TableName", filter);
		} else {
			if (StringUtil.hasWildcards(StringUtil.escape(this.tableFilter,
					likeEscapeChars, '\\'), likeEscape)) {
				tableName = null;
			} else {
				tableName = likeEscape.toString();
			}
		}

		// Makes the same choice for ColumnName.
		if (this.columnFilter == null) {
			columnName = getParameterValue(q, "ColumnName", filter);
		} else {
			if (StringUtil.hasWildcards(StringUtil.escape(this.columnFilter,
					likeEscapeChars, '\\'), likeEscape)) {
				columnName = null;
			} else {
				columnName = likeEscape.toString();
			}
		}

		// Check to see if we should not return any results
		ScalarValue statusCode = q.getWhere() == null ? null
				: q.getWhere().evaluate();

		// When a WHERE clause exists and evaluating it yields null or false, every builder is
		// skipped and the reader below receives an empty list.
		if (q.getWhere() != null
				&& (statusCode == null || statusCode
						.equals(false))) {

			// Do not return any results.
		} else if (StringUtil
				.equalsIgnoreCase("sys_catalogs", q.getTableName())) {
			// The custom catalog mappings were loaded when getColumns built the sys_catalogs
			// definition above, so the extra values line up with those columns.
			rowReturn = this.buildCatalogRows(customCatalogs);
		} else if (StringUtil.equalsIgnoreCase("sys_schemas", q.getTableName())) {
			// Schemas are listed for the given CatalogName only; the SchemaName filter does not
			// reach this builder.
			rowReturn = this.buildSchemaRows(catalog);
		} else if (StringUtil.equalsIgnoreCase("sys_tables", q
				.getTableName())) {
			// TableType may appear several times in the WHERE clause, so all of its values are
			// collected into an array, which is null when the property is absent.
			String[] tableTypes = this.getParameterValues(q, "TableType", filter);
			// customTables was loaded when getColumns built the sys_tables definition above, so
			// each row's extra values match those columns.
			rowReturn = this.buildTableRows(catalog, schema, tableName, tableTypes,  customTables);

		} else if (StringUtil.equalsIgnoreCase("sys_views", q.getTableName())) {
			rowReturn = this.buildViewRows(catalog, schema, tableName,  customViews);
		} else if (StringUtil.equalsIgnoreCase("sys_tablesviews", q.getTableName())) {
			rowReturn = this.buildTablesViewsRows(catalog, schema, tableName);
		} else if (StringUtil.equalsIgnoreCase("sys_tablecolumns", q.getTableName())) {
			// IsKey=true limits the listing to key columns through KEY_MODE_PRIMARY; otherwise
			// every column that passes the other tests is listed.
			boolean keys = StringUtil.parseBoolean(getParameterValue(q, "IsKey", filter),
					false);
			int columnKeyMode = KEY_MODE_PLAIN;
			if (keys) {
				columnKeyMode = KEY_MODE_PRIMARY;
			}

			rowReturn = this.buildColumnRows(catalog, schema, tableName, columnName, columnKeyMode, isPseudo, customTableColumns);
		} else if (StringUtil.equalsIgnoreCase("sys_viewcolumns", q.getTableName())) {
			boolean keys = StringUtil.parseBoolean(getParameterValue(q, "IsKey", filter),
					false);
			int columnKeyMode = KEY_MODE_PLAIN;
			if (keys) {
				columnKeyMode = KEY_MODE_PRIMARY;
			}

			// Views use the same builder, with the view column mappings.
			rowReturn = this.buildColumnRows(catalog, schema, tableName, columnName, columnKeyMode, isPseudo, customViewColumns);
		} else if (StringUtil.equalsIgnoreCase("sys_indexes", q.getTableName())) {
			// Index listing uses the schema and table patterns; ColumnName is not used.
			rowReturn = this.buildIndexRows(catalog, schema, tableName);
		} else if (StringUtil.equalsIgnoreCase("sys_procedures", q.getTableName())) {
			String procedureCatalog = getParameterValue(q,
					"CatalogName", filter);
			String procedureSchema = getParameterValue(q, "SchemaName", filter);
			String procedureName = getParameterValue(q, "ProcedureName", filter);
			String procedureType = getParameterValue(q, "ProcedureType", filter);
			// Kept for local filtering. procedureName itself is replaced below by the plain name
			// or by null.
			this.procedureFilter = procedureName;
			// The procedure name is checked for wildcards without escaping first. A pattern, or no
			// name, sends null; a pattern is then filtered locally through procedureFilter.
			if (this.procedureFilter == null || StringUtil.hasWildcards(this.procedureFilter, likeEscape)) {
				procedureName = null;
			} else {
				procedureName = likeEscape.toString();
			}

			// Catalog and schema go to the builder as plain values, without wildcard handling.
			rowReturn = this.buildProcedureRows(procedureCatalog, procedureSchema, procedureName, procedureType);
		} else if (StringUtil.equalsIgnoreCase("sys_procedureparameters", q.getTableName())) {
			String procedureCatalog = this.getParameterValue(q, "CatalogName", filter);
			String procedureSchema = getParameterValue(q, "SchemaName", filter);
			String procedureName = getParameterValue(q, "ProcedureName", filter);
			// This local variable holds the plain ColumnName parameter value and hides the field
			// of the same name. It reaches the builder as an exact-value filter, while the field
			// still carries the metadata value read earlier.
			String columnFilter = getParameterValue(q, "ColumnName", filter);
			this.procedureFilter = procedureName;
			if (this.procedureFilter == null || StringUtil.hasWildcards(this.procedureFilter, likeEscape)) {
				procedureName = null;
			} else {
				procedureName = likeEscape.toString();
			}

			rowReturn = this.buildProcedureParameterRows(procedureCatalog, procedureSchema, procedureName, columnFilter);
		} else if (StringUtil.equalsIgnoreCase("sys_keycolumns", q.getTableName())) {
			boolean foreignKeys = StringUtil.parseBoolean(getParameterValue(q,
							"IsForeignKey", filter), false);
			// Starts at KEY_MODE_KEYCOLUMNS, which lists primary keys and then imported foreign
			// keys. IsForeignKey=true takes precedence, so IsForeignKey=true together with
			// IsKey=true gives KEY_MODE_FOREIGN.
			keyMode = KEY_MODE_KEYCOLUMNS;
			if (foreignKeys) {
				keyMode = KEY_MODE_FOREIGN;
			} else {
				boolean primaryKeys = StringUtil.parseBoolean(getParameterValue(
								q, "IsKey", filter), false);
				if (primaryKeys) {
					keyMode = KEY_MODE_PRIMARY;
				}
			}

			// customColumns is null here, so key rows carry no custom columns.
			rowReturn = this.buildKeyColumnRows(catalog, schema, tableName, columnName, keyMode, isPseudo,  null);
		} else if (StringUtil.equalsIgnoreCase("sys_foreignkeys", q.getTableName())) {
			int foreignKeyType = FOREIGN_KEY_IMPORT;
			// Only the text FOREIGNKEY_TYPE_EXPORT, compared ignoring case, selects exported keys;
			// any other value, or none, lists imported keys.
			boolean fkExport = StringUtil.equalsIgnoreCase("FOREIGNKEY_TYPE_EXPORT",
					getParameterValue(q, "ForeignKeyType", filter));
			if (fkExport) {
				foreignKeyType = FOREIGN_KEY_EXPORT;
			}

			rowReturn = this.buildForeignKeyRows(catalog, schema, tableName, columnName, foreignKeyType, isPseudo,  null);
		} else if (StringUtil.equalsIgnoreCase("sys_connection_props", q.getTableName())
				|| StringUtil.equalsIgnoreCase("sys_connection_properties", q.getTableName())) {
			// The property table comes from Config. Values from this connection are filled in
			// before it is returned as rows.
			PropertyTable properties = Config
					.getPropertyTable();
			List persistSessionProperties = this.connection
					.getPersistedPropertyNames();

			// Load properties
			for (int i = 0; i < properties.getRowCount(); i++) {
				// A missing PropertyName reads as an empty string, which matches none of the names
				// below.
				String propName = StringUtil.defaultIfNull(properties
						.getRow(i).get("PropertyName"), "");

				// These three names are passed over and keep whatever Value the table already
				// holds.
				if (propName.equalsIgnoreCase("RTK")
						|| propName.equalsIgnoreCase("OAuthClientId")
						|| propName.equalsIgnoreCase("OAuthClientSecret")) {

				} else {
					// Only names in the persisted list get the live connection value copied into
					// Value. List.contains compares them case-sensitively.
					if (persistSessionProperties.contains(propName)) {
						// This is a session property showing persistant
						// settings
						properties
								.getRow(i)
								.set("Value",
										this.connection
												.getProperty(propName));
					}
				}
			}

			// Load persisted session values
			for (int i = 0; i < persistSessionProperties.size(); i++) {
				// Persisted names are lower-cased before the prefix test, so _Persist_Token and
				// _persist_token both qualify. The lower-cased key is also used to read the value.
				String key = ((String) persistSessionProperties
						.get(i)).toLowerCase();
				if (key.startsWith("_persist_")) {
					// Keys containing any of the three excluded substrings get no row.
					if (key.contains("rtk") || key.contains("oauthclientid")
							|| key.contains("oauthclientsecret")) {

					} else {
						// Entries are positional: the labels below name each slot, and the last
						// slot repeats the key.
						ArrayList entries = new ArrayList();

						// Name
						entries.add(key);

						// Description
						entries.add(
								"This is a session property, used to save information about this connection.");

						// Type
						entries.add("String");

						// Value List
						entries.add("");

						// Default
						entries.add("");

						// Category
						entries.add("Session");

						// Required
						entries.add("false");

						// Value
						entries.add(this.connection
								.getProperty(key));

						// Is Session Property
						entries.add("True");

						// Is Sensitive
						entries.add("True");

						entries.add(key);

						String[] propertyValues = (String[]) entries
								.toArray(new String[entries.size()]);
						properties.addRow(propertyValues,
								PropertyTable.DEFAULT_OPTIONS);
					}
				}
			}

			// complete is called once, after both loops have added and changed rows and before
			// getRows reads them.
			properties.complete();

			rowReturn = properties.getRows();
		} else if (StringUtil.equalsIgnoreCase("sys_sqlinfo", q.getTableName())) {
			// This one will need the command context to figure out the
			// capabilities of the query.
			rowReturn = this.buildCapabilityRows(q.getWhere(), this.connection);
		} else if (StringUtil.equalsIgnoreCase("sys_querystats", q.getTableName())) {
			// Both Id and ConnectionId are optional and go to QueryStats.find as given.
			String queryId = getParameterValue(q, "Id", filter);
			String connectionId = getParameterValue(q,
					"ConnectionId", filter);
			rowReturn = this.buildQueryRows(connectionId, queryId);
		} else if (StringUtil.equalsIgnoreCase("sys_syncstatus", q.getTableName())) {
			// The Query filter is statement text, which buildSyncStatusRows parses into sync
			// criteria.
			String queryId = getParameterValue(q, "Query", filter);
			rowReturn = this.buildSyncStatusRows(queryId);
		} else if (StringUtil.equalsIgnoreCase("sys_identity", q.getTableName())) {
			rowReturn = this.buildIdentityRows();
		} else if (StringUtil.equalsIgnoreCase("sys_options", q.getTableName())) {
			// sys_options lists capability values and applies the simple WHERE filter itself, as
			// sys_sqlinfo does.
			rowReturn = buildConnectionPropRows(q.getWhere());
		} else if (StringUtil.equalsIgnoreCase("sys_information", q.getTableName())) {
			rowReturn = this.buildInformationRows();
		} else if (StringUtil.equalsIgnoreCase("sys_tabletypes", q.getTableName())) {
			rowReturn = this.buildTableTypeRows();
		}

		// A table name that matched no branch, or a WHERE clause that evaluated false, leaves
		// rowReturn null, which becomes an empty list.
		return new MetadataResultReader(
				(rowReturn == null) ? new ArrayList() : rowReturn, q,
				connection, null);
	}

	/**
	 * Lists the connection's catalogs, one row each. Each custom mapping adds a value read from
	 * the catalog property named by the mapping's column, so a mapping Owner=owner_id sets Owner
	 * from property owner_id. A failure while fetching is rethrown as ConversionException, and a
	 * null array gives no rows.
	 */
	private List<ValueStore> buildCatalogRows(List<ColumnMapping> customColumns) throws ConversionException {
		CatalogInfo[] catalogs = null;

		try {
			catalogs = this.connection.getCatalogs();
		} catch (Exception ex)  
		 {
			throw new ConversionException("GetSchemas",
					StringUtil.getMessage(ex), ex);
		}

		List rowReturn = new ArrayList();
		if (catalogs != null) {
			for (CatalogInfo catalog : catalogs) {
				ValueStore row = RowFactory.create();

				row.set("CatalogName", catalog.getName());
				if (customColumns != null) {
					for (ColumnMapping pair : customColumns) {
						row.set(pair.name, catalog.getProperty(pair.column));
					}
				}

				rowReturn.add(row);
			}
		}

		return rowReturn;
	}

	/**
	 * Lists the schemas of the given catalog. Failures are rethrown wrapped, and a null result
	 * yields an empty list.
	 */
	private List<ValueStore> buildSchemaRows(String catalog) throws ConversionException {
		SchemaInfo[] schemas = null;

		try {
			schemas = this.connection.getSchemas(catalog);
		} catch (Exception ex)  
		 {
			throw new ConversionException("GetCatalogs",
					StringUtil.getMessage(ex), ex);
		}

		List rowReturn = new ArrayList();
		if (schemas != null) {
			for (SchemaInfo schema : schemas) {
				ValueStore row = RowFactory.create();
				row.set("CatalogName", schema.getCatalogName());
				row.set("SchemaName", schema.getSchemaName());

				rowReturn.add(row);
			}
		}

		return rowReturn;
	}

	/**
	 * Lists tables with the options below and then narrows them by the schema and table patterns.
	 * customColumns add values from each table's properties after the five fixed values.
	 */
	private List<ValueStore> buildTableRows(String catalog, String schema, String table, String[] tableTypes, List<ColumnMapping> customColumns) throws ConversionException {
		TableListOptions connParams = new TableListOptions();
		// expandCatalogSchemas comes from the connection and defaults to true. System tables are
		// never requested, and sorting comes from the capabilities, defaulting to true.
		connParams.expandCatalogSchemas = connection.getProperty(ConnectionProperty.ExpandCatalogSchemas, true);
		connParams.includeSystemTables = false;
		connParams.sortTables = HarperDbCapabilities.capabilities.getBoolean(ConnectionProperty.SortTables, true);

		TableList metadata = null;
		try {
			// When a table type extension is registered in the capabilities, the extension-aware
			// listing is used; the same arguments are passed either way.
			if (HarperDbCapabilities.capabilities.get(ConnectionProperty.CustomizedTableTypeExtension) != null) {
				metadata = connection.getTablesWithTypeExtension(catalog, schema, table, tableTypes, connParams);
			} else {
				metadata = connection.getTables(catalog, schema, table, tableTypes, connParams);
			}
		} catch (Exception ex)  
		 {
			throw new ConversionException("",
					StringUtil.getMessage(ex), ex);
		}

		// Filter the metadata locally by the SchemaName and TableName
		// patterns.
		if (StringUtil.hasWildcards(this.schemaFilter, (StringBuilder) null) && this.schemaFilter != null) {
			// The pattern is applied only when the field holds wildcards. A plain name was already
			// given to the connection, and a null field means no SchemaName filter.
			metadata.filter(5, this.schemaFilter, "SchemaName");
		}

		if (StringUtil.hasWildcards(this.tableFilter, (StringBuilder) null) && this.tableFilter != null) {
			metadata.filter(5, this.tableFilter, "TableName");
		}

		List rowReturn = new ArrayList();

		// Each TableMetadata becomes one row whose values are set by column name, so the order of
		// the set calls does not matter.
		for (int i = 0; i < metadata.size(); i++) {
			ValueStore row = RowFactory.create();
			TableMetadata table_info = metadata.get(i);

			row.set("CatalogName", table_info.getCatalogName());
			row.set("SchemaName", table_info.getSchemaName());
			row.set("TableName", table_info.getTableName());
			row.set("TableType", table_info.getTableType());
			row.set("Description", table_info.getDescription());

			if (customColumns != null) {
				for (ColumnMapping pair : customColumns) {
					row.set(pair.name, table_info.getProperty(pair.column));
				}
			}

			rowReturn.add(row);

		}

		return rowReturn;
	}

	/**
	 * Reports the rows touched by the connection's last change. It takes rows from the last result
	 * when present; otherwise it reads the current command's LastResultInfo output. Every row gets
	 * the batch text and an operation label, and failed rows with a message also get Message.
	 */
	private List<ValueStore> buildIdentityRows() throws Exception {
		LastResult result = this.connection
				.getLastResult();
		List rowReturn = new ArrayList();
		if (result != null) {
			// The table's first key column names the field that holds each row's identifier; an
			// empty name falls back to a field called Id.
			String captionName = getPrimaryKeyName(
					result.getTable(), this.connection);

			List results = result.getRows();
			String sqlCommand = result.getBatch();
			QueryContext context = result.getQuery();
			// A missing query context, or any command type other than the four below, is reported
			// as UNKNOWN.
			String operation = "UNKNOWN";
			if (context != null) {
				if (context.getCommandType() == StatementType.INSERT) {
					operation = "INSERTED";
				} else if (context.getCommandType() == StatementType.UPDATE) {
					operation = "UPDATED";
				} else if (context.getCommandType() == StatementType.DELETE) {
					operation = "DELETED";
				} else if (context.getCommandType() == StatementType.UPSERT) {
					operation = "UPSERTED";
				}
			}

			if (results != null) {
				Iterator iter = results.iterator();

				while (iter.hasNext()) {
					ValueStore row = RowFactory.create();
					ValueStore currentRow = (ValueStore) iter
							.next();

					row.set("Id", currentRow
							.get(StringUtil.isEmpty(captionName) ? "Id"
									: captionName));
					row.set("Batch", sqlCommand);
					row.set("Operation", operation);

					// A row counts as failed unless Success parses as true, so a missing Success
					// field is a failure. A failure with an empty ErrorMessage still produces a
					// row, but without Message.
					if (!StringUtil.parseBoolean(currentRow.get("Success"), false)) {
						String message = currentRow
								.get("ErrorMessage");
						String status = currentRow
								.get("ErrorStatusCode");

						if (!StringUtil.isEmpty(message)) {
							// For example, status 404 with message Not found gives 404:Not found,
							// while an empty status gives just FAILED and drops the message text.
							row.set("Message", StringUtil.isEmpty(status) ? "FAILED"
											: status + ":" + message);
						}
					}

					rowReturn.add(row);
				}
			} else {
				// Without rows in the last result, the same fields are read by column position
				// from the current command's output reader.
				Command currentCommand = this.connection
						.getCurrentCommand();
				RecordReader reader = null;
				ColumnSet metadata = null;

				try {
					reader = currentCommand
							.getOutput("LastResultInfo");
					metadata = new ColumnSet(reader.getColumns());
				} catch (Exception ex) {
					// If the output cannot be opened or its columns read, the method gives up
					// quietly and returns the still empty list.
					return rowReturn;
				}

				try {
					int success = metadata.indexOf("Success");
					int status = metadata.indexOf("ErrorStatusCode");
					int error = metadata.indexOf("ErrorMessage");
					// With no key name, id is -1 and rows get no Id value.
					int id = StringUtil.isEmpty(captionName) ? -1
							: metadata.indexOf(captionName);

					while (reader.next()) {
						ValueStore row = RowFactory.create();

						if (id > -1) {
							row.set("Id",
									(String) reader.getTypedValue(id, 12));
						}

						row.set("Batch", sqlCommand);
						row.set("Operation", operation);

						// The Success cell is cast to Boolean and unboxed, and the same failure
						// reporting as above applies to each row.
						if (!(Boolean) reader.getTypedValue(success,
								16)) {
							String message = (String) reader.getTypedValue(error,
											12);
							String statusCode = (String) reader.getTypedValue(status,
											12);

							if (!StringUtil.isEmpty(message)) {
								row.set("Message", StringUtil.isEmpty(statusCode) ? "FAILED"
												: statusCode + ":" + message);
							}
						}

						rowReturn.add(row);
					}
				} finally {
					// The reader is closed after the loop or on error. Close failures are ignored,
					// so they cannot replace the result or the exception already thrown.
					try {
						reader.close();
					} catch (Exception ex) {
					}
				}
			}
		}

		return rowReturn;
	}

	/**
	 * Lists index entries, one row per IndexInfo, after applying the schema and table patterns.
	 * Booleans, type and ordinal position become text by appending an empty string, so true
	 * becomes the string true.
	 */
	private List<ValueStore> buildIndexRows(String catalog, String schema, String table) throws ConversionException {
		IndexList result = this.connection.getIndexes(catalog, schema, table);

		if (StringUtil.hasWildcards(this.schemaFilter, (StringBuilder) null) && this.schemaFilter != null) {
			result.filter(5, this.schemaFilter, "SchemaName");
		}

		if (StringUtil.hasWildcards(this.tableFilter, (StringBuilder) null) && this.tableFilter != null) {
			result.filter(5, this.tableFilter, "TableName");
		}

		List rowReturn = new ArrayList();
		for (int i = 0; i < result.size(); i++) {
			IndexInfo indexInformation = result.get(i);
			ValueStore row = RowFactory.create();
			row.set("CatalogName", indexInformation.getCatalogName());
			row.set("SchemaName", indexInformation.getSchemaName());
			row.set("TableName", indexInformation.getTableName());
			row.set("IndexName",
					indexInformation.getIndexName());
			row.set("ColumnName",
					indexInformation.getColumnName());
			row.set("IsUnique",
					indexInformation.isUnique() + "");
			row.set("IsPrimary",
					indexInformation.isPrimary() + "");
			row.set("Type",
					indexInformation.getType() + "");
			row.set("SortOrder",
					indexInformation.getSortOrder());
			row.set("Ordinal_Position",
					indexInformation.getOrdinalPosition() + "");

			rowReturn.add(row);
		}

		return rowReturn;
	}

	/**
	 * Lists views the way buildTableRows lists tables, but IsUpdateable is computed with VIEW as
	 * the type. It is therefore false unless the view's IsUpdateable property says otherwise.
	 */
	private List<ValueStore> buildViewRows(String catalog, String schema, String table, List<ColumnMapping> customColumns) throws ConversionException {
		TableList metadata = this.connection.getViews(catalog, schema, table);

		// Filter the metadata locally by the SchemaName and TableName
		// patterns.
		if (StringUtil.hasWildcards(this.schemaFilter, (StringBuilder) null) && this.schemaFilter != null) {
			metadata.filter(5, this.schemaFilter, "SchemaName");
		}

		if (StringUtil.hasWildcards(this.tableFilter, (StringBuilder) null) && this.tableFilter != null) {
			metadata.filter(5, this.tableFilter, "TableName");
		}

		List rowReturn = new ArrayList();

		for (int i = 0; i < metadata.size(); i++) {
			ValueStore row = RowFactory.create();
			TableMetadata table_info = metadata.get(i);

			row.set("CatalogName", table_info.getCatalogName());
			row.set("SchemaName", table_info.getSchemaName());
			row.set("TableName", table_info.getTableName());
			row.set("TableType", table_info.getTableType());
			row.set("Description", table_info.getDescription());
			row.set("IsUpdateable", getIsUpdateable(table_info,"VIEW"));

			if (customColumns != null) {
				for (ColumnMapping pair : customColumns) {
					row.set(pair.name, table_info.getProperty(pair.column));
				}
			}

			rowReturn.add(row);
		}

		return rowReturn;
	}

	/**
	 * Builds sys_tablesviews rows as positional FieldRow values rather than through named set
	 * calls. The value order must match tablesViewsIndex: six fixed values, then one slot per
	 * custom table mapping, then one per custom view mapping, as getMergedCustomViews laid out the
	 * columns.
	 */
	private List<ValueStore> buildTablesViewsRows(String catalog, String schema, String table) throws ConversionException {
		TableList metadata = this.connection.getTablesAndViews(catalog, schema, table, false);

		// Filter the metadata locally by the SchemaName and TableName
		// patterns.
		if (StringUtil.hasWildcards(this.schemaFilter, (StringBuilder) null) && this.schemaFilter != null) {
			metadata.filter(5, this.schemaFilter, "SchemaName");
		}

		if (StringUtil.hasWildcards(this.tableFilter, (StringBuilder) null) && this.tableFilter != null) {
			metadata.filter(5, this.tableFilter, "TableName");
		}

		// Sorting here follows the connection's SortTables property, while buildTableRows reads
		// the same property from the capabilities.
		if (this.connection.getProperty(ConnectionProperty.SortTables, true)) {
			metadata.sort();
		}

		List rowReturn = new ArrayList();

		for (int i = 0; i < metadata.size(); i++) {

			// For example, with two custom table mappings and one custom view mapping the index
			// has nine entries. A TABLE row gets its two table properties and then null; a VIEW
			// row gets two nulls and then its view property.
			Vector values = new Vector(tablesViewsIndex.size());

			TableMetadata table_info = metadata.get(i);
			values.add(table_info.getCatalogName());
			values.add(table_info.getSchemaName());
			values.add(table_info.getTableName());

			values.add(table_info.getTableType());
			values.add(table_info.getDescription());
			// With no type override, a TABLE defaults to updateable and a VIEW to not updateable,
			// unless the IsUpdateable property says otherwise.
			values.add(getIsUpdateable(table_info,null));

			// Only the type TABLE, ignoring case, fills the table slots. Any other type, such as
			// VIEW or SYSTEM TABLE, fills the view slots instead.
			boolean istable = StringUtil.equalsIgnoreCase("TABLE", table_info.getTableType());

			// The custom lists are static and were loaded through getMergedCustomViews when the
			// column definitions were built.
			if (this.customTables != null) {
				for (ColumnMapping pair : this.customTables) {
					if (istable) {
						values.add(table_info.getProperty(pair.column));
					} else {
						values.add(null);
					}
				}
			}

			if (this.customViews != null) {
				for (ColumnMapping pair : this.customViews) {
					if (istable) {
						values.add(null);
					} else {
						values.add(table_info.getProperty(pair.column));
					}
				}
			}
			
			// Each row wraps the value vector and the shared index map in a FieldRow inside a
			// FeedItem with an empty name.
			rowReturn.add(new RowView(new FeedItem("",new FieldRow(false, tablesViewsIndex, values, null)),true));
		}

		return rowReturn;
	}

	/**
	 * Lists the columns of matching tables for sys_tablecolumns and sys_viewcolumns. Metadata
	 * comes from keyed columns when keys are asked for, otherwise from a full column listing;
	 * errors are logged and leave an empty set. Rows then pass the pattern filters, the
	 * pseudo-column rules, the key test and an exact column name test.
	 */
	private List<ValueStore> buildColumnRows(String catalog, String schema, String table, String column, int keyMode, boolean isPseudo, List<ColumnMapping> customColumns) throws ConversionException {
		ColumnSet metadata = new ColumnSet();

		// Any mode from KEY_MODE_KEYCOLUMNS up reads keyed metadata; the cast to KeyedColumnSet
		// below relies on this when the mode is KEY_MODE_PRIMARY.
		if (keyMode >= 2) {
			try {
				metadata = this.connection.getKeyedColumns(catalog, schema, table);
			} catch (Exception ex)  
			 {
				// A failure is only logged. metadata stays the empty ColumnSet created above, so
				// the query returns no rows instead of an error.
				this.connection.log(ExceptionClassifier.describe(ex),
						1);
			}
		} else {
			ColumnListOptions parameters = new ColumnListOptions();
			// Keys and pseudo columns are requested and cached metadata is not refreshed. The API
			// call column is added only when ShowAPICallColumn is true.
			parameters.includeKeys = true;
			parameters.refresh = false;
			parameters.includePseudoColumns = true;

			if (this.connection.getProperty("ShowAPICallColumn", false)) {
				parameters.showApiCallColumn = true;
			}

			try {
				ColumnDef[] columns = this.connection.getColumns(catalog, schema, table,
						parameters);
				metadata = new ColumnSet(columns);
			} catch (Exception ex)  
			 {
				this.connection.log(ExceptionClassifier.describe(ex),
						1);
			}
		}

		// Filter the metadata locally by the SchemaName, TableName and
		// ColumnName patterns.
		if (StringUtil.hasWildcards(this.schemaFilter, (StringBuilder) null) && this.schemaFilter != null) {
			metadata.filter(5, this.schemaFilter, "SchemaName");
		}

		if (StringUtil.hasWildcards(this.tableFilter, (StringBuilder) null) && this.tableFilter != null) {
			metadata.filter(5, this.tableFilter, "TableName");
		}

		if (StringUtil.hasWildcards(this.columnFilter, (StringBuilder) null) && this.columnFilter != null) {
			metadata.filter(5, this.columnFilter, "ColumnName");
		}

		// Pseudo columns named for this table in the PseudoColumns property are kept even when the
		// query did not ask for pseudo columns.
		List pseudoColumns = DateConstants.parsePseudoColumns(this.connection.getProperty("PseudoColumns"), table);

		List rowReturn = new ArrayList();
		for (int i = 0; i < metadata.getColumnCount(); i++) {
			ValueStore row = RowFactory.create();
			ColumnDef col = metadata.getColumn(i);

			boolean isPseudoColumn = StringUtil.parseBoolean(
					col.getAttribute("IsPseudoColumn"), false);

			// Without IsPseudoColumn=true, a pseudo column is skipped unless PseudoColumns lists
			// it. For example, a pseudo column listed there for this table is kept, and an
			// unlisted one is dropped.
			if (!isPseudo && isPseudoColumn
					&& !DateConstants.containsName(pseudoColumns, col.getName())) {
				continue;
			}

			// Here we have to check that the user has actually
			// asked for this column if it is a pseudoColumn.
			if (isPseudo && !isPseudoColumn) {
				continue;
			}

			// Only key columns are listed when keys are asked for.
			if (keyMode == KEY_MODE_PRIMARY && !((KeyedColumnSet) metadata).isKey(i)) {
				continue;
			}

			// A plain ColumnName is matched exactly, ignoring case. A pattern has already become
			// null here and was applied by the filter above.
			if (column != null && !StringUtil.equalsIgnoreCase(column, metadata.getColumnName(i))) {
				continue;
			}

			row.set("CatalogName", col.getCatalog());
			row.set("SchemaName", col.getSchema());
			row.set("TableName", col.getTable());
			row.set("ColumnName", col.getName());

			// DataType holds the numeric type code as text, and DataTypeName holds the name
			// DataTypeNames derives from the column and the connection settings.
			int c_datatype = col.getType();

			row.set("DataType", c_datatype + "");
			row.set("DataTypeName", DataTypeNames.getName(col,
					this.connection.getSettings()));

			// A length or scale of -1 means unknown, and the field is left unset.
			if (col.getLength() > -1) {
				row.set("Length", col.getLength() + "");
			}

			if (col.getScale() > -1) {
				row.set("NumericScale", col.getScale() + "");
			}

			row.set("IsNullable", col.isNullable() + "");
			row.set("Description", col.getDescription());
			row.set("Ordinal", col.getOrdinal() + "");
			row.set("IsAutoIncrement", col.isAutoIncrement() + "");
			row.set("IsGeneratedColumn", col.isDbGenerated() + "");
			row.set("IsOwnedByDb", col.isOwnedByDb() + "");
			row.set("IsReadOnly", col.isReadOnly() + "");
			row.set("IsKey", col.isKey() + "");
			// PrimaryKeyName is read only for key columns.
			if (col.isKey()) {
				row.set("PrimaryKeyName", col.getAttribute("PrimaryKeyName"));
			}
			row.set("IsArray", StringUtil.parseBoolean(col.getAttribute("IsArray"), false) ? "true" : "false");
			row.set("IsPseudoColumn", isPseudoColumn ? "true" : "false");

			// Only add for number types.
			if (col.getPrecision() > -1) {
				row.set("NumericPrecision", col.getPrecision() + "");
			}

			// Add any custom properties to the return row
			if (customColumns != null) {
				// Custom values come from the column attributes named by each mapping.
				for (ColumnMapping customColumn : customColumns) {
					String value = col.getAttribute(customColumn.column);
					row.set(customColumn.name, value);
				}
			}

			row.set("IsHidden", col.isHidden() + "");

			// In primary mode every surviving row is a key, so IsKey is forced to true and
			// IsForeignKey to false after the per-column values are set.
			if (keyMode == KEY_MODE_PRIMARY) {
				row.set("IsKey", "true");
				row.set("IsForeignKey", "false");
			}

			rowReturn.add(row);
		}

		return rowReturn;
	}

	/**
	 * Chooses the key listing for sys_keycolumns: only imported foreign keys, only primary keys,
	 * or primary keys followed by imported foreign keys in one list.
	 */
	private List<ValueStore> buildKeyColumnRows(String catalog, String schema,
			String table, String column, int keyMode,  boolean isPseudo, List<ColumnMapping> customColumns) throws Exception {
		if (keyMode == KEY_MODE_FOREIGN) {
			return this.buildForeignKeyRows(catalog, schema, table, column, FOREIGN_KEY_IMPORT, isPseudo, customColumns);
		} else if (keyMode == KEY_MODE_PRIMARY) {
			return this.buildPrimaryKeyRows(catalog, schema, table);
		} else {
			// The primary key list is a new ArrayList, so the foreign key rows can be appended to
			// it.
			List rowReturn = this.buildPrimaryKeyRows(catalog, schema, table);
			rowReturn.addAll(this.buildForeignKeyRows(catalog, schema, table, column, FOREIGN_KEY_IMPORT, isPseudo, customColumns));

			return rowReturn;
		}
	}

	/**
	 * Keeps the key columns of the keyed metadata for the exact catalog, schema and table given;
	 * wildcard patterns are not applied here.
	 */
	private List<ValueStore> buildPrimaryKeyRows(String catalog, String schema,String table) throws ConversionException {
		ColumnSet metadata = this.connection.getKeyedColumns(
				catalog, schema, table);
		ColumnSet primaryKeys = new ColumnSet();
		for (ColumnDef column : metadata.toArray()) {
			if (column.isKey()) {
				primaryKeys.add(column);
			}
		}

		return buildKeyRows(primaryKeys.toArray());
	}

	private List<ValueStore> buildForeignKeyRows(String catalog, String schema, String table, String column, int keyMode,
			boolean isPseudo, List<ColumnMapping> customColumns) throws ConversionException {
		// Starts as an empty array, so a logged failure below yields zero rows rather than an
		// exception.
		ForeignKeyInfo[] foreignKeys = new ForeignKeyInfo[0];
		// keyMode here carries FOREIGN_KEY_EXPORT or FOREIGN_KEY_IMPORT, and each one sets the
		// ForeignKeyType label of its rows.
		if (keyMode == FOREIGN_KEY_EXPORT) {
			try {
				foreignKeys = this.connection.getForeignKeys(catalog, schema, table, 2);
			} catch (Exception ex)  
			 {
				this.connection.log(ExceptionClassifier.describe(ex),
						1);
			}
			return buildForeignKeyRowsFrom(foreignKeys,"FOREIGNKEY_TYPE_EXPORT");
		} else {
			try {
          foreignKeys = this.connection.getForeignKeys(catalog, schema, table, 1);
			} catch (Exception ex)  
			 {
				this.connection.log(ExceptionClassifier.describe(ex),
						1);
			}
			return buildForeignKeyRowsFrom(foreignKeys,"FOREIGNKEY_TYPE_IMPORT");
		}
	}


	/**
	 * Lists procedures, fetched without a name when ProcedureName held a pattern, and then applies
	 * the schema, procedure and type filters locally.
	 */
	private List<ValueStore> buildProcedureRows(String catalog, String schema, String procedure,
			String procedureType) throws ConversionException {
		ProcedureList metadata = this.connection.getProcedures(catalog, schema,
				procedure, false);

		// Filter the metadata locally by the SchemaName and ProcedureName
		// patterns.
		if (StringUtil.hasWildcards(this.schemaFilter, (StringBuilder) null) && this.schemaFilter != null) {
			metadata.filter(5, this.schemaFilter,
					"SchemaName");
		}

		if (StringUtil.hasWildcards(this.procedureFilter, (StringBuilder) null) && this.procedureFilter != null) {
			metadata.filter(5, this.procedureFilter,
					"ProcedureName");
		}

		// ProcedureType is applied whenever it is non-empty, through the same filter call as the
		// patterns.
		if (!StringUtil.isEmpty(procedureType)) {
			metadata.filter(5, procedureType, "ProcedureType");
		}

		List rowReturn = new ArrayList();

		for (int i = 0; i < metadata.size(); i++) {
			ValueStore row = RowFactory.create();
			ProcedureInfo proc = metadata.get(i);

			row.set("CatalogName", proc.getCatalogName());
			row.set("SchemaName", proc.getSchemaName());
			row.set("ProcedureName", proc.getProcedureName());
			row.set("Description", proc.getDescription());
			row.set("ProcedureType", proc.getProcedureType());

			rowReturn.add(row);
		}

		return rowReturn;
	}

	/**
	 * Lists procedure parameters. column is the exact ColumnName parameter and is applied in
	 * addition to the columnFilter pattern.
	 */
	private List<ValueStore> buildProcedureParameterRows(
			String catalog, String schema, String procedure, String column)
			throws ConversionException {
		ParameterList metadata = this.connection.getProcedureParameters(catalog, 
				schema, procedure);

		// Filter the metadata locally by the SchemaName, ProcedureName and
		// ColumnName patterns.
		if (StringUtil.hasWildcards(this.schemaFilter, (StringBuilder) null) && this.schemaFilter != null) {
			metadata.filter(5, this.schemaFilter,
					"SchemaName");
		}

		if (StringUtil.hasWildcards(this.procedureFilter, (StringBuilder) null) && this.procedureFilter != null) {
			metadata.filter(5, this.procedureFilter,
					"ProcedureName");
		}

		if (StringUtil.hasWildcards(this.columnFilter, (StringBuilder) null) && this.columnFilter != null) {
			metadata.filter(5, this.columnFilter, "ColumnName");
		}

		if (!StringUtil.isEmpty(column)) {
			metadata.filter(5, column, "ColumnName");
		}

		List rowReturn = new ArrayList();

		for (int i = 0; i < metadata.size(); i++) {
			ValueStore row = RowFactory.create();
			ProcParam param = metadata.get(i);

			row.set("CatalogName", param.getCatalogName());
			row.set("SchemaName", param.getSchemaName());
			row.set("ProcedureName", param.getProcedureName());
			row.set("ColumnName", param.getColumnName());
			row.set("Direction", param.getDirection() + "");
			row.set("DataType", param.getDataType()
					+ "");
			row.set("DataTypeName", param.getDataTypeName());
			row.set("NumericPrecision", param.getPrecision() + "");
			row.set("Length", param.getLength() + "");
			// The key NumbericScale matches the spelling in getProcedureParameterColumns, so the
			// value lands in that column.
			row.set("NumbericScale", param.getScale() + "");
			row.set("IsNullable", param.isNullable() + "");
			row.set("IsRequired", param.isRequired() + "");
			// IsArray comes from a parameter property and defaults to false when it is missing or
			// unparsable.
			row.set("IsArray", StringUtil.parseBoolean(param.getProperty("IsArray"), false) ? "true" : "false");
			row.set("Description", param.getDescription());
			row.set("Ordinal", param.getOrdinal() + "");

			rowReturn.add(row);
		}

		return rowReturn;
	}

	/**
	 * Produces one row for each statistic entry that QueryStats.find returns for the given ids.
	 */
	private List<ValueStore> buildQueryRows(String connectionId, String queryId) throws ConversionException {
		List returnRows = new ArrayList();
		QueryStat[] statInfo = QueryStats.find(connectionId, queryId);

		for (QueryStat stat : statInfo) {
			returnRows.add(buildQueryRow(stat));
		}

		return returnRows;
	}

	/**
	 * Reads sync status entries, optionally narrowed by criteria parsed from a statement text.
	 */
	private List<ValueStore> buildSyncStatusRows(String query) throws Exception {
		List returnRows = new ArrayList();

		SyncCriteria queryContext = null;

		if (!StringUtil.isEmpty(query)) {
			// An empty or null Query leaves the criteria null, and that null is passed to
			// setCriteria as is.
			queryContext = QueryContext.parse(query).getSyncCriteria();
		}

		// The reader is opened on this connection's sync cache, and the criteria are set before
		// the first call to next.
		SyncStatusReader syncStats = SyncStatusReader.open(this.connection,
				this.connection.getSyncCache());

		syncStats.setCriteria(queryContext);

		// Times are written as text in a pattern that includes the offset, and the optional fields
		// are set only when present.
		while (syncStats.next()) {
			ValueStore row = RowFactory.create();
			row.set("ReplicateId", syncStats.getReplicateId());
			row.set("Query", syncStats.getQuery());
			row.set("Source", syncStats.getSource());
			row.set("Destination", syncStats.getDestination());
			row.set("Other", syncStats.getOther());
			if (syncStats.getLastModTime() != null) {
				row.set("LastModTime", syncStats.getLastModTime().format(
								"yyyy-MM-dd'T'HH:mm:ssZ"));
			}
			if (syncStats.getLastRunTime() != null) {
				row.set("LastRunTime", syncStats.getLastRunTime().format(
								"yyyy-MM-dd'T'HH:mm:ssZ"));
			}
			row.set("AffectedRows", syncStats.getAffectedRows()
					+ "");
			if (syncStats.getInfo() != null) {
				row.set("Info", syncStats.getInfo());
			}
			if (syncStats.getStatus() != null) {
				row.set("Status", syncStats.getStatus());
			}

			returnRows.add(row);
		}

		return returnRows;
	}

	/**
	 * StartTime uses a pattern without an offset, unlike the sync status times, and a null start
	 * time is stored as null.
	 */
	private static ValueStore buildQueryRow(QueryStat stat) throws ConversionException {
		ValueStore row = RowFactory.create();
		row.set("Id", stat.id);
		row.set("ConnectionId", stat.connectionId);
		row.set("Sql", stat.sql);
		row.set("IsRunning", stat.running ? "true" : "false");
		row.set("StartTime",stat.startTime == null ? null : stat.startTime.format("yyyy-MM-dd HH:mm:ss"));
		row.set("AffectedRows", stat.affectedRows + "");

		return row;
	}

	/**
	 * Builds the sys_catalogs definition once: CatalogName, then one string column of length 255
	 * for each custom catalog mapping, numbered in order.
	 */
	private ColumnSet getCatalogsColumns() throws ConversionException {
		synchronized (lock) {
			if (catalogColumns == null) {
				catalogColumns = new ArrayList<ColumnDef>();

				int colIndex = 0;

				// Every definition in this class passes the same two fixed leading strings, then
				// the sys table name, the column name, a length and the ordinal from colIndex.
				catalogColumns.add(DateConstants.createColumn("CData", "HarperDB",
						"sys_catalogs", "CatalogName", "255", colIndex++,
						"string", false, true, null, "", "", "", false, null, false));

				// Loading the mappings here also sets customCatalogs for buildCatalogRows.
				ensureCustomCatalogs();
				if (customCatalogs != null) {
					for (ColumnMapping pair : customCatalogs) {
						catalogColumns.add(DateConstants.createColumn("CData", "HarperDB",
								"sys_catalogs", pair.name, "255", colIndex++,
								"string", false, true, null, "", "", "", false, null, false));
					}
				}
			}
		}

		// The result is a new ColumnSet over an array copy of the cached list.
		return new ColumnSet(catalogColumns
				.toArray(new ColumnDef[catalogColumns.size()]));
	}

	/**
	 * Two fixed columns; no custom mappings apply to sys_schemas.
	 */
	private ColumnSet getSchemasColumns() throws ConversionException {
		synchronized (lock) {
			if (schemaColumns == null) {
				schemaColumns = new ArrayList<ColumnDef>();

				int colIndex = 0;

				schemaColumns.add(DateConstants.createColumn("CData", "HarperDB",
						"sys_schemas", "CatalogName", "255", colIndex++,
						"string", false, true, null, "", "", "", false, null, false));

				schemaColumns.add(DateConstants.createColumn("CData", "HarperDB",
						"sys_schemas", "SchemaName", "255", colIndex++,
						"string", false, true, null, "", "", "", false, null, false));
			}
		}

		return new ColumnSet(schemaColumns
				.toArray(new ColumnDef[schemaColumns.size()]));
	}

	/**
	 * Builds the sys_tablesviews definition once, together with tablesViewsIndex. The six fixed
	 * columns come first, followed by the merged custom table and view mappings.
	 */
	private ColumnSet getTablesViewsColumns() throws ConversionException {
		synchronized (lock) {
			if (tablesViewsColumns == null) {
				tablesViewsColumns = new ArrayList<ColumnDef>();

				int colIndex = 0;

				// Add default columns
				tablesViewsColumns.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_tablesviews", "CatalogName", "255",
						colIndex++, "string", false, true, null, "", "", "", false, null, false));
				tablesViewsColumns.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_tablesviews", "SchemaName", "255",
						colIndex++, "string", false, true, null, "", "", "", false, null, false));
				tablesViewsColumns.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_tablesviews", "TableName", "512",
						colIndex++, "string", false, true, null, "", "", "", false, null, false));
				tablesViewsColumns.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_tablesviews", "TableType", "255",
						colIndex++, "string", false, true, null, "", "", "", false, null, false));
				tablesViewsColumns.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_tablesviews", "Description", "512",
						colIndex++, "string", false, true, null, "", "", "", false, null, false));
				tablesViewsColumns.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_tablesviews", "IsUpdateable", "3",
						colIndex++, "boolean", false, true, null, "", "", "", false, null, false));

				// Loading the merged mappings also loads customTables and customViews, which
				// buildTablesViewsRows reads.
				mergedCustomViews = getMergedCustomViews();
				if (mergedCustomViews != null) {
					for (ColumnMapping pair : mergedCustomViews) {
						tablesViewsColumns.add(DateConstants.createColumn(
								"CData", "HarperDB", "sys_tablesviews", pair.name,
								"255", colIndex++, "string", false, true, null, "", "", "", false, null, false));
					}
				}
				
				// colIndex equals the number of columns added, so every column gets an entry; for
				// example, CatalogName maps to 0 and IsUpdateable to 5.
				tablesViewsIndex = new HashMap();
				for (int i=0; i<colIndex; i++) {
					tablesViewsIndex.put(tablesViewsColumns.get(i).getName().toLowerCase(), i);
				}

			}
		}
		
		return new ColumnSet(tablesViewsColumns
				.toArray(new ColumnDef[tablesViewsColumns.size()]));
	}

	/**
	 * Five fixed columns followed by the custom table mappings; buildTableRows sets values under
	 * the same names.
	 */
	private ColumnSet getTablesColumns() throws ConversionException {
		synchronized (lock) {
			if (tableColumnsDef == null) {
				tableColumnsDef = new ArrayList<ColumnDef>();

				int colIndex = 0;

				// Add default columns
				tableColumnsDef.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_tables", "CatalogName", "255",
						colIndex++, "string", false, true, null, "", "", "", false, null, false));
				tableColumnsDef.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_tables", "SchemaName", "255",
						colIndex++, "string", false, true, null, "", "", "", false, null, false));
				tableColumnsDef.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_tables", "TableName", "512",
						colIndex++, "string", false, true, null, "", "", "", false, null, false));
				tableColumnsDef.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_tables", "TableType", "255",
						colIndex++, "string", false, true, null, "", "", "", false, null, false));
				tableColumnsDef.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_tables", "Description", "512",
						colIndex++, "string", false, true, "true", "", "", "", false, null, false));

				// Loads customTables, which executeQuery passes to buildTableRows.
				ensureCustomTables();
				if (customTables != null) {
					for (ColumnMapping pair : customTables) {
						tableColumnsDef.add(DateConstants.createColumn(
								"CData", "HarperDB", "sys_tables", pair.name,
								"255", colIndex++, "string", false, true, null, "", "", "", false, null, false));
					}
				}
			}
		}

		return new ColumnSet(tableColumnsDef
				.toArray(new ColumnDef[tableColumnsDef.size()]));
	}

	/**
	 * Same as sys_tables with IsUpdateable added and the custom view mappings appended.
	 */
	private ColumnSet getViewsColumns() throws ConversionException {
		synchronized (lock) {
			if (viewColumnsDef == null) {
				viewColumnsDef = new ArrayList<ColumnDef>();

				int colIndex = 0;

				// Add default columns
				viewColumnsDef.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_views", "CatalogName", "255",
						colIndex++, "string", false, true, null, "", "", "", false, null, false));
				viewColumnsDef.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_views", "SchemaName", "255",
						colIndex++, "string", false, true, null, "", "", "", false, null, false));
				viewColumnsDef.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_views", "TableName", "512",
						colIndex++, "string", false, true, null, "", "", "", false, null, false));
				viewColumnsDef.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_views", "TableType", "255",
						colIndex++, "string", false, true, null, "", "", "", false, null, false));
				viewColumnsDef.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_views", "Description", "512",
						colIndex++, "string", false, true, null, "", "", "", false, null, false));
				viewColumnsDef.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_views", "IsUpdateable", "3",
						colIndex++, "boolean", false, true, null, "", "", "", false, null, false));

				ensureCustomViews();
				if (customViews != null) {
					for (ColumnMapping pair : customViews) {
						viewColumnsDef.add(DateConstants.createColumn("CData",
								"HarperDB", "sys_views", pair.name, "255",
								colIndex++, "string", false, true, null, "", "", "", false, null, false));
					}
				}
			}
		}

		return new ColumnSet(viewColumnsDef
				.toArray(new ColumnDef[viewColumnsDef.size()]));
	}

	/**
	 * Ten fixed string columns, filled by buildInformationRows from the Config values of the same
	 * names.
	 */
	private ColumnSet getInformationColumns() throws ConversionException {
		synchronized (lock) {
			if (informationColumns == null) {
				informationColumns = new ArrayList<ColumnDef>();

				int colIndex = 0;

				informationColumns.add(DateConstants.createColumn(
						"CData", "HarperDB", "sys_information",
						"Product", "255", colIndex++, "string", false, true, null, "", "", "", false, null, false));

				informationColumns.add(DateConstants.createColumn(
						"CData", "HarperDB", "sys_information",
						"Version", "255", colIndex++, "string", false, true, null, "", "", "", false, null, false));

				informationColumns.add(DateConstants.createColumn(
						"CData", "HarperDB", "sys_information",
						"Datasource", "255", colIndex++, "string", false, true, null, "", "", "", false, null, false));

				informationColumns.add(DateConstants.createColumn(
						"CData", "HarperDB", "sys_information",
						"NodeId", "512", colIndex++, "string", false, true, null, "", "", "", false, null, false));

				informationColumns.add(DateConstants.createColumn(
						"CData", "HarperDB", "sys_information",
						"HelpURL", "255", colIndex++, "string", false, true, null, "", "", "", false, null, false));

				informationColumns.add(DateConstants.createColumn(
						"CData", "HarperDB", "sys_information",
						"License", "512", colIndex++, "string", false, true, null, "", "", "", false, null, false));

				informationColumns.add(DateConstants.createColumn(
						"CData", "HarperDB", "sys_information",
						"Location", "4096", colIndex++, "string", false, true, null, "", "", "", false, null, false));

				informationColumns.add(DateConstants.createColumn(
						"CData", "HarperDB", "sys_information",
						"Environment", "255", colIndex++, "string", false, true, null, "", "", "", false, null, false));

				informationColumns.add(DateConstants.createColumn(
						"CData", "HarperDB", "sys_information",
						"DataSyncVersion", "255", colIndex++, "string", false, true, null, "", "", "", false, null, false));

				informationColumns.add(DateConstants.createColumn(
						"CData", "HarperDB", "sys_information",
						"DataSyncCategory", "255", colIndex++, "string", false, true, null, "", "", "", false, null, false));
			}
		}

		return new ColumnSet(informationColumns
				.toArray(new ColumnDef[informationColumns.size()]));
	}

	/**
	 * This getter has no null check, so the list and tableTypesIndex are rebuilt under the lock on
	 * every call.
	 */
	private ColumnSet getTableTypesColumns() throws ConversionException {
		synchronized (lock) {
			tableTypeColumns = new ArrayList<ColumnDef>();

			int colIndex = 0;

			tableTypeColumns.add(DateConstants.createColumn(
					"CData", "HarperDB", "sys_tabletypes", "Name", "255",
					colIndex++, "string", false, true, null, "", "", "", false, null, false));

			tableTypeColumns.add(DateConstants.createColumn(
					"CData", "HarperDB", "sys_tabletypes", "Type", "255",
					colIndex++, "string", false, true, null, "", "", "", false, null, false));
			
			// Maps name to 0 and type to 1; buildTableTypeRows adds values in that order.
			tableTypesIndex = new HashMap();
			for (int i=0; i<colIndex; i++) {
				tableTypesIndex.put(tableTypeColumns.get(i).getName().toLowerCase(), i);
			}
			
		}

		return new ColumnSet(tableTypeColumns
				.toArray(new ColumnDef[tableTypeColumns.size()]));
	}

	/**
	 * Loads customTableColumns before the shared loader runs, so the custom columns follow the
	 * fixed ones.
	 */
	private ColumnSet getTableColumnsSchema() throws ConversionException {
		synchronized (lock) {
			if (tableColumns == null) {
				tableColumns = new ArrayList<ColumnDef>();
				ensureCustomTableColumns();
				loadColumnDefinitions(tableColumns, "CData", "HarperDB", "sys_tablecolumns", customTableColumns);
			}
		}

		return new ColumnSet(tableColumns
				.toArray(new ColumnDef[tableColumns.size()]));
	}

	/**
	 * Does the same as the table getter, using the view column mappings.
	 */
	private ColumnSet getViewColumnsSchema() throws ConversionException {
		synchronized (lock) {
			if (viewColumns == null) {
				viewColumns = new ArrayList<ColumnDef>();

				// Add default columns
				ensureCustomViewColumns();
				loadColumnDefinitions(viewColumns, "CData", "HarperDB", "sys_viewcolumns", customViewColumns);
 			}
		}

		return new ColumnSet(viewColumns
				.toArray(new ColumnDef[viewColumns.size()]));
	}

	/**
	 * Fills a column list with the nineteen fixed column definitions used by both column tables,
	 * then one string column per custom mapping. For example, a single mapping named Owner becomes
	 * the twentieth column, with ordinal 19.
	 */
	private static void loadColumnDefinitions(List<ColumnDef> columnList, String prefix, String driver, String table, List<ColumnMapping> customColumns)
			throws ConversionException {

		int colIndex = 0;

		// Add default columns
		columnList.add(DateConstants.createColumn(prefix, driver,
				table, "CatalogName", "255", colIndex++, "string", false,
				true, null, "", "", "", false, null, false));

		columnList.add(DateConstants.createColumn(prefix, driver,
				table, "SchemaName", "255", colIndex++, "string", false,
				true, null, "", "", "", false, null, false));

		columnList.add(DateConstants.createColumn(prefix, driver,
				table, "TableName", "512", colIndex++, "string", false,
				true, null, "", "", "", false, null, false));

		columnList.add(DateConstants.createColumn(prefix, driver,
				table, "ColumnName", "512", colIndex++, "string", false,
				true, null, "", "", "", false, null, false));

		columnList.add(DateConstants.createColumn(prefix, driver,
				table, "DataType", "12", colIndex++, "int",
				false, true, null, "", "", "", false, null, false));

		columnList.add(DateConstants.createColumn(prefix, driver,
				table, "DataTypeName", "32", colIndex++, "string",
				false, true, null, "", "", "", false, null, false));

		columnList.add(DateConstants.createColumn(prefix, driver,
				table, "Length",
				"12", colIndex++, "int", false, true, null, "", "", "", false, null, false));

		columnList.add(DateConstants.createColumn(prefix, driver,
				table, "NumericScale", "5", colIndex++, "int",
				false, true, null, "", "", "", false, null, false));

		columnList.add(DateConstants.createColumn(prefix, driver,
				table, "IsNullable", "3", colIndex++, "boolean",
				false, true, null, "", "", "", false, null, false));

		columnList.add(DateConstants.createColumn(prefix, driver,
				table, "Description", "1024", colIndex++, "string",
				false, true, null, "", "", "", false, null, false));

		columnList.add(DateConstants.createColumn(prefix, driver,
				table, "Ordinal", "12", colIndex++, "int", false, true, null, "", "", "", false, null, false));

		columnList.add(DateConstants.createColumn(prefix, driver,
				table, "IsAutoIncrement", "255", colIndex++, "string", false, true, null, "", "", "", false, null, false));

		columnList.add(DateConstants.createColumn(prefix, driver,
				table, "IsGeneratedColumn", "255", colIndex++, "string", false, true, null, "", "", "", false, null, false));

		columnList.add(DateConstants.createColumn(prefix, driver,
				table, "IsReadOnly", "3", colIndex++, "boolean", false, true, null, "", "", "", false, null, false));

		columnList.add(DateConstants.createColumn(prefix, driver,
				table, "IsKey", "3", colIndex++, "boolean", false,
				true, null, "", "", "", false, null, false));

		columnList.add(DateConstants.createColumn(prefix, driver,
				table, "NumericPrecision", "12", colIndex++, "int", false, true, null, "", "", "", false, null, false));

		columnList.add(DateConstants.createColumn(prefix, driver,
				table, "IsHidden", "3", colIndex++, "boolean", false, true, null, "", "", "", false, null, false));

		columnList.add(DateConstants.createColumn(prefix, driver,
				table, "IsArray", "3", colIndex++, "boolean", false, true, null, "", "", "", false, null, false));

		// Only IsPseudoColumn uses the longer createColumn overload. It carries an options table
		// whose IsPseudoColumn entry is true, the same attribute name that buildColumnRows reads
		// on source columns.
		Hashtable options = new Hashtable();
		options.put("IsPseudoColumn", "true");
		columnList.add(DateConstants.createColumn(prefix, driver,
				table, "IsPseudoColumn", "3", colIndex++, "boolean",
				false, true, null, "", "", "", false, null, false, false, null, options));


		if (customColumns != null) {
			for (ColumnMapping pair : customColumns) {
				columnList.add(DateConstants.createColumn(prefix, driver,
						table, pair.name, "255", colIndex++, "string",
						false, true, null, "", "", "", false, null, false));
			}
		}
	}

	/**
	 * Four string columns whose names match the keys buildIdentityRows sets.
	 */
	private ColumnSet getIdentityColumns() throws ConversionException {
		synchronized (lock) {
			if (identityColumns == null) {
				identityColumns = new ArrayList<ColumnDef>();

				int colIndex = 0;

				// Add default columns
				identityColumns.add(DateConstants.createColumn("CData", "HarperDB",
						"sys_identity", "Id", "255", colIndex++, "string",
						false, true, null, "", "", "", false, null, false));

				identityColumns.add(DateConstants.createColumn("CData", "HarperDB",
						"sys_identity", "Batch", "255", colIndex++, "string",
						false, true, null, "", "", "", false, null, false));

				identityColumns.add(DateConstants.createColumn("CData", "HarperDB",
						"sys_identity", "Operation", "255", colIndex++, "string",
						false, true, null, "", "", "", false, null, false));

				identityColumns.add(DateConstants.createColumn("CData", "HarperDB",
						"sys_identity", "Message", "255", colIndex++, "string",
						false, true, null, "", "", "", false, null, false));
			}
		}

		return new ColumnSet(identityColumns
				.toArray(new ColumnDef[identityColumns.size()]));
	}

	/**
	 * Index columns; Type and Ordinal_Position are declared short, and the builder writes them as
	 * text.
	 */
	private ColumnSet getIndexColumns() throws ConversionException {
		synchronized (lock) {
			if (indexColumns == null) {
				indexColumns = new ArrayList<ColumnDef>();

				int colIndex = 0;

				// Add default columns
				indexColumns.add(DateConstants.createColumn(
						"CData", "HarperDB", "sys_indexes", "CatalogName",
						"255", colIndex++, "string", false, true, null, "", "", "", false, null, false));

				indexColumns.add(DateConstants.createColumn(
						"CData", "HarperDB", "sys_indexes", "SchemaName",
						"255", colIndex++, "string", false, true, null, "", "", "", false, null, false));

				indexColumns.add(DateConstants.createColumn(
						"CData", "HarperDB", "sys_indexes", "TableName", "512",
						colIndex++, "string", false, true, null, "", "", "", false, null, false));

				indexColumns.add(DateConstants.createColumn(
						"CData", "HarperDB", "sys_indexes", "IndexName", "255",
						colIndex++, "string", false, true, null, "", "", "", false, null, false));

				indexColumns.add(DateConstants.createColumn(
						"CData", "HarperDB", "sys_indexes", "ColumnName",
						"255", colIndex++, "string", false, true, null, "", "", "", false, null, false));

				indexColumns.add(DateConstants.createColumn(
						"CData", "HarperDB", "sys_indexes", "IsUnique", "3",
						colIndex++, "boolean", false, true, null, "", "", "", false, null, false));

				indexColumns.add(DateConstants.createColumn(
						"CData", "HarperDB", "sys_indexes", "IsPrimary", "3",
						colIndex++, "boolean", false, true, null, "", "", "", false, null, false));

				indexColumns.add(DateConstants.createColumn(
						"CData", "HarperDB", "sys_indexes", "Type", "12",
						colIndex++, "short", false, true, null, "", "", "", false, null, false));

				indexColumns
						.add(DateConstants.createColumn("CData", "HarperDB",
								"sys_indexes", "SortOrder", "255", colIndex++,
								"string", false, true, null, "", "", "", false, null, false));

				indexColumns.add(DateConstants.createColumn(
						"CData", "HarperDB", "sys_indexes", "Ordinal_Position",
						"12", colIndex++, "short", false, true, null, "", "", "", false, null, false));

			}
		}

		return new ColumnSet(indexColumns
				.toArray(new ColumnDef[indexColumns.size()]));
	}

	/**
	 * Five columns under the same names that buildProcedureRows sets.
	 */
	private ColumnSet getProcedureColumns() throws ConversionException {
		synchronized (lock) {
			if (procedureColumns == null) {
				procedureColumns = new ArrayList<ColumnDef>();

				int colIndex = 0;

				// Add default columns
				procedureColumns.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_procedures", "CatalogName", "255",
						colIndex++, "string", false, true, null, "", "", "", false, null, false));

				procedureColumns
						.add(DateConstants.createColumn("CData", "HarperDB",
								"sys_procedures", "SchemaName", "255",
								colIndex++, "string", false, true, null, "", "", "", false, null, false));

				procedureColumns
						.add(DateConstants.createColumn("CData", "HarperDB",
								"sys_procedures", "ProcedureName", "255",
								colIndex++, "string", false, true, null, "", "", "", false, null, false));

				procedureColumns.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_procedures", "Description", "512",
						colIndex++, "string", false, true, null, "", "", "", false, null, false));

				procedureColumns
						.add(DateConstants.createColumn("CData", "HarperDB",
								"sys_procedures", "ProcedureType", "512",
								colIndex++, "string", false, true, null, "", "", "", false, null, false));
			}
		}

		return new ColumnSet(procedureColumns
				.toArray(new ColumnDef[procedureColumns.size()]));
	}

	/**
	 * Procedure parameter columns. The names must stay in step with buildProcedureParameterRows,
	 * including NumbericScale.
	 */
	private ColumnSet getProcedureParameterColumns() throws ConversionException {
		synchronized (lock) {
			if (procedureParameterColumns == null) {
				procedureParameterColumns = new ArrayList<ColumnDef>();

				int colIndex = 0;

				// Add default columns
				procedureParameterColumns.add(DateConstants.createColumn(
						"CData", "HarperDB", "sys_procedureparameters",
						"CatalogName", "255", colIndex++, "string", false,
						true, null, "", "", "", false, null, false));

				procedureParameterColumns.add(DateConstants.createColumn(
						"CData", "HarperDB", "sys_procedureparameters",
						"SchemaName", "255", colIndex++, "string", false,
						true, null, "", "", "", false, null, false));

				procedureParameterColumns
						.add(DateConstants.createColumn(
								"CData", "HarperDB",
								"sys_procedureparameters", "ProcedureName",
								"512", colIndex++, "string", false, true,
								null, "", "", "", false, null, false));

				procedureParameterColumns
						.add(DateConstants.createColumn(
								"CData", "HarperDB",
								"sys_procedureparameters", "ColumnName",
								"512", colIndex++, "string", false, true,
								null, "", "", "", false, null, false));

				procedureParameterColumns.add(DateConstants.createColumn(
						"CData", "HarperDB", "sys_procedureparameters",
						"Direction", "12", colIndex++, "int", false, true,
						null, "", "", "", false, null, false));

				procedureParameterColumns.add(DateConstants.createColumn(
						"CData", "HarperDB", "sys_procedureparameters",
						"DataType", "12", colIndex++, "int", false, true,
						null, "", "", "", false, null, false));

				procedureParameterColumns
						.add(DateConstants.createColumn(
								"CData", "HarperDB",
								"sys_procedureparameters", "DataTypeName",
								"32", colIndex++, "string", false, true,
								null, "", "", "", false, null, false));

				procedureParameterColumns.add(DateConstants.createColumn(
						"CData", "HarperDB", "sys_procedureparameters",
						"NumericPrecision", "12", colIndex++, "int", false,
						true, null, "", "", "", false, null, false));

				procedureParameterColumns.add(DateConstants.createColumn(
						"CData", "HarperDB", "sys_procedureparameters",
						"Length", "12", colIndex++, "int", false, true,
						null, "", "", "", false, null, false));

				procedureParameterColumns.add(DateConstants.createColumn(
						"CData", "HarperDB", "sys_procedureparameters",
						"NumbericScale", "5", colIndex++, "int", false,
						true, null, "", "", "", false, null, false));

				procedureParameterColumns
						.add(DateConstants.createColumn("CData", "HarperDB",
								"sys_procedureparameters", "IsNullable", "3",
								colIndex++, "boolean", false, true, null, "", "", "", false, null, false));

				procedureParameterColumns
						.add(DateConstants.createColumn("CData", "HarperDB",
								"sys_procedureparameters", "IsRequired", "3",
								colIndex++, "boolean", false, true, null, "", "", "", false, null, false));

				procedureParameterColumns
						.add(DateConstants.createColumn("CData", "HarperDB",
								"sys_procedureparameters", "IsArray", "3",
								colIndex++, "boolean", false, true, null, "", "", "", false, null, false));


				procedureParameterColumns.add(DateConstants.createColumn(
						"CData", "HarperDB", "sys_procedureparameters",
						"Description", "512", colIndex++, "string", false,
						true, null, "", "", "", false, null, false));

				procedureParameterColumns.add(DateConstants.createColumn(
						"CData", "HarperDB", "sys_procedureparameters",
						"Ordinal", "12", colIndex++, "int", false, true,
						null, "", "", "", false, null, false));
			}
		}

		return new ColumnSet(procedureParameterColumns
				.toArray(new ColumnDef[procedureParameterColumns.size()]));
	}

	/**
	 * sys_keycolumns columns; key rows set their values under these names, and any name a row does
	 * not set stays empty.
	 */
	private ColumnSet getKeyColumns() throws ConversionException {
		synchronized (lock) {
			if (keyColumns == null) {
				keyColumns = new ArrayList<ColumnDef>();

				int colIndex = 0;

				// Add default columns
				keyColumns.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_keycolumns", "CatalogName", "255",
						colIndex++, "string", false, true, null, "", "", "", false, null, false));

				keyColumns
						.add(DateConstants.createColumn("CData", "HarperDB",
								"sys_keycolumns", "SchemaName", "255",
								colIndex++, "string", false, true, null, "", "", "", false, null, false));

				keyColumns
						.add(DateConstants.createColumn("CData", "HarperDB",
								"sys_keycolumns", "TableName", "512",
								colIndex++, "string", false, true, null, "", "", "", false, null, false));

				keyColumns.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_keycolumns", "ColumnName", "512",
						colIndex++, "string", false, true, null, "", "", "", false, null, false));

				keyColumns.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_keycolumns", "IsKey", "3",
						colIndex++, "boolean", false, true, null, "", "", "", false, null, false));

				keyColumns
						.add(DateConstants.createColumn("CData", "HarperDB",
								"sys_keycolumns", "IsForeignKey", "3",
								colIndex++, "boolean", false, true, null, "", "", "", false, null, false));

				keyColumns.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_keycolumns", "PrimaryKeyName",
						"255", colIndex++, "string", false, true, null, "", "", "", false, null, false));

				keyColumns.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_keycolumns", "ForeignKeyName", "255",
						colIndex++, "string", false, true, null, "", "", "", false, null, false));

				keyColumns.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_keycolumns", "ReferencedCatalogName", "512",
						colIndex++, "string", false, true, null, "", "", "", false, null, false));

				keyColumns.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_keycolumns", "ReferencedSchemaName", "512",
						colIndex++, "string", false, true, null, "", "", "", false, null, false));

				keyColumns.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_keycolumns", "ReferencedTableName", "512",
						colIndex++, "string", false, true, null, "", "", "", false, null, false));

				keyColumns.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_keycolumns", "ReferencedColumnName", "512",
						colIndex++, "string", false, true, null, "", "", "", false, null, false));
			}
		}

		return new ColumnSet(keyColumns
				.toArray(new ColumnDef[keyColumns.size()]));
	}

	/**
	 * The same columns as sys_keycolumns plus ForeignKeyType, which holds the FOREIGNKEY_TYPE_
	 * label set by buildForeignKeyRowsFrom.
	 */
	private ColumnSet getForeignKeyColumns() throws ConversionException {
		synchronized (lock) {
			if (foreignKeyColumns == null) {
				foreignKeyColumns = new ArrayList<ColumnDef>();

				int colIndex = 0;

				// Add default columns
				foreignKeyColumns.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_foreignkeys", "CatalogName", "255",
						colIndex++, "string", false, true, null, "", "", "", false, null, false));

				foreignKeyColumns
						.add(DateConstants.createColumn("CData", "HarperDB",
								"sys_foreignkeys", "SchemaName", "255",
								colIndex++, "string", false, true, null, "", "", "", false, null, false));

				foreignKeyColumns
						.add(DateConstants.createColumn("CData", "HarperDB",
								"sys_foreignkeys", "TableName", "512",
								colIndex++, "string", false, true, null, "", "", "", false, null, false));

				foreignKeyColumns.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_foreignkeys", "ColumnName", "512",
						colIndex++, "string", false, true, null, "", "", "", false, null, false));

				foreignKeyColumns.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_foreignkeys", "IsKey", "3",
						colIndex++, "boolean", false, true, null, "", "", "", false, null, false));

				foreignKeyColumns
						.add(DateConstants.createColumn("CData", "HarperDB",
								"sys_foreignkeys", "IsForeignKey", "3",
								colIndex++, "boolean", false, true, null, "", "", "", false, null, false));

				foreignKeyColumns.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_foreignkeys", "PrimaryKeyName",
						"255", colIndex++, "string", false, true, null, "", "", "", false, null, false));

				foreignKeyColumns.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_foreignkeys", "ForeignKeyName", "255",
						colIndex++, "string", false, true, null, "", "", "", false, null, false));

				foreignKeyColumns.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_foreignkeys", "ReferencedCatalogName", "512",
						colIndex++, "string", false, true, null, "", "", "", false, null, false));

				foreignKeyColumns.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_foreignkeys", "ReferencedSchemaName", "512",
						colIndex++, "string", false, true, null, "", "", "", false, null, false));

				foreignKeyColumns.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_foreignkeys", "ReferencedTableName", "512",
						colIndex++, "string", false, true, null, "", "", "", false, null, false));

				foreignKeyColumns.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_foreignkeys", "ReferencedColumnName", "512",
						colIndex++, "string", false, true, null, "", "", "", false, null, false));

				foreignKeyColumns.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_foreignkeys", "ForeignKeyType", "255",
						colIndex++, "string", false, true, null, "", "", "", false, null, false));
			}
		}

		return new ColumnSet(foreignKeyColumns
				.toArray(new ColumnDef[foreignKeyColumns.size()]));
	}

	/**
	 * Ten columns, shared by both connection property table names.
	 */
	private ColumnSet getConnectionPropColumns() throws ConversionException {
		synchronized (lock) {
			if (connectionPropColumns == null) {
				connectionPropColumns = new ArrayList<ColumnDef>();

				int colIndex = 0;

				// Add default columns
				connectionPropColumns.add(DateConstants.createColumn(
						"CData", "HarperDB", "sys_connection_props", "Name",
						"255", colIndex++, "string", false, true, null, "", "", "", false, null, false));

				connectionPropColumns
						.add(DateConstants.createColumn("CData", "HarperDB",
								"sys_connection_props",
								"ShortDescription", "2000", colIndex++,
								"string", false, true, null, "", "", "", false, null, false));

				connectionPropColumns.add(DateConstants.createColumn(
						"CData", "HarperDB", "sys_connection_props", "Type",
						"255", colIndex++, "string", false, true, null, "", "", "", false, null, false));

				connectionPropColumns.add(DateConstants.createColumn(
						"CData", "HarperDB", "sys_connection_props", "Values",
						"2000", colIndex++, "string", false, true, null, "", "", "", false, null, false));

				connectionPropColumns.add(DateConstants.createColumn(
						"CData", "HarperDB", "sys_connection_props", "Default",
						"2000", colIndex++, "string", false, true, null, "", "", "", false, null, false));

				connectionPropColumns.add(DateConstants.createColumn(
						"CData", "HarperDB", "sys_connection_props", "Category",
						"255", colIndex++, "string", false, true, null, "", "", "", false, null, false));

				connectionPropColumns.add(DateConstants.createColumn(
						"CData", "HarperDB", "sys_connection_props", "Required",
						"3", colIndex++, "boolean", false, true, null, "", "", "", false, null, false));

				connectionPropColumns.add(DateConstants.createColumn(
						"CData", "HarperDB", "sys_connection_props", "Value",
						"255", colIndex++, "string", false, true, null, "", "", "", false, null, false));

				connectionPropColumns.add(DateConstants.createColumn(
						"CData", "HarperDB", "sys_connection_props",
						"IsSessionProperty", "255", colIndex++, "string",
						false, true, null, "", "", "", false, null, false));

				connectionPropColumns.add(DateConstants.createColumn(
						"CData", "HarperDB", "sys_connection_props",
						"IsSensitive", "255", colIndex++, "string",
						false, true, null, "", "", "", false, null, false));

			}
		}

		return new ColumnSet(connectionPropColumns
				.toArray(new ColumnDef[connectionPropColumns.size()]));
	}

	/**
	 * The upper-case NAME and VALUE match the keys written by buildNameValueRow.
	 */
	private ColumnSet getSqlInfoColumns() throws ConversionException {
		synchronized (lock) {
			if (sqlInfoColumns == null) {
				sqlInfoColumns = new ArrayList<ColumnDef>();

				int colIndex = 0;

				// Add default columns
				sqlInfoColumns.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_sqlinfo", "NAME", "255", colIndex++,
						"string", false, true, null, "", "", "", false, null, false));

				sqlInfoColumns.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_sqlinfo", "VALUE", "2000", colIndex++,
						"string", false, true, null, "", "", "", false, null, false));
			}
		}

		return new ColumnSet(sqlInfoColumns
				.toArray(new ColumnDef[sqlInfoColumns.size()]));
	}

	/**
	 * Five columns for sys_querystats, matched by name to the values buildQueryRow sets.
	 */
	private ColumnSet getQueryStatColumns() throws ConversionException {
		synchronized (lock) {
			if (queryStatColumns == null) {
				queryStatColumns = new ArrayList<ColumnDef>();

				int colIndex = 0;

				// Add default columns
				queryStatColumns.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_querystats", "Id", "255", colIndex++,
						"string", true, true, null, "", "", "", false, null, false));

				queryStatColumns.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_querystats", "Sql", "255", colIndex++,
						"string", false, true, null, "", "", "", false, null, false));

				queryStatColumns
						.add(DateConstants.createColumn("CData", "HarperDB",
								"sys_querystats", "StartTime", "255",
								colIndex++, "timestamp", false, true, null, "", "", "", false, null, false));

				queryStatColumns.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_querystats", "IsRunning", "3",
						colIndex++, "boolean", false, false, null, "", "", "", false, null, false));

				queryStatColumns.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_querystats", "AffectedRows", "255",
						colIndex++, "long", false, false, null, "", "", "", false, null, false));
			}
		}

		return new ColumnSet(queryStatColumns
				.toArray(new ColumnDef[queryStatColumns.size()]));
	}

	private ColumnSet getSyncStatusColumns() throws ConversionException {
		synchronized (lock) {
			if (syncStatusColumns == null) {
				syncStatusColumns = new ArrayList<ColumnDef>();

				int colIndex = 0;

				// Add default columns
				syncStatusColumns.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_syncstatus", "ReplicateId", "255",
						colIndex++, "string", false, true, null, "", "", "", false, null, false));

				syncStatusColumns.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_syncstatus", "Source", "4000",
						colIndex++, "string", false, true, null, "", "", "", false, null, false));

				syncStatusColumns.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_syncstatus", "Destination", "4000",
						colIndex++, "string", false, true, null, "", "", "", false, null, false));

				syncStatusColumns
						.add(DateConstants.createColumn("CData", "HarperDB",
								"sys_syncstatus", "Query", "4000", colIndex++,
								"string", false, true, null, "", "", "", false, null, false));

				syncStatusColumns
						.add(DateConstants.createColumn("CData", "HarperDB",
								"sys_syncstatus", "LastModTime", "255",
								colIndex++, "timestamp", false, true, null, "", "", "", false, null, false));

				syncStatusColumns
						.add(DateConstants.createColumn("CData", "HarperDB",
								"sys_syncstatus", "LastRunTime", "255",
								colIndex++, "timestamp", false, true, null, "", "", "", false, null, false));

				syncStatusColumns.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_syncstatus", "Status", "255",
						colIndex++, "string", false, false, null, "", "", "", false, null, false));

				syncStatusColumns.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_syncstatus", "Info", "255", colIndex++,
						"string", false, false, null, "", "", "", false, null, false));

				syncStatusColumns.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_syncstatus", "AffectedRows", "255",
						colIndex++, "long", false, false, null, "", "", "", false, null, false));

				syncStatusColumns.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_syncstatus", "Other", "4000",
						colIndex++, "string", true, true, null, "", "", "", false, null, false));
			}
		}

		return new ColumnSet(syncStatusColumns
				.toArray(new ColumnDef[syncStatusColumns.size()]));
	}

	/**
	 * Name and Value columns, matching the keys buildValueRow writes for sys_options.
	 */
	private ColumnSet getOptionColumns() throws ConversionException {
		synchronized (lock) {
			if (optionColumns == null) {
				optionColumns = new ArrayList<ColumnDef>();

				int colIndex = 0;

				// Add default columns
				optionColumns.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_options", "Name", "255",
						colIndex++, "string", false, true, null, "", "", "", false, null, false));

				optionColumns.add(DateConstants.createColumn("CData",
						"HarperDB", "sys_options", "Value", "2000",
						colIndex++, "string", false, true, null, "", "", "", false, null, false));

			}
		}

		return new ColumnSet(optionColumns
				.toArray(new ColumnDef[optionColumns.size()]));
	}

	/**
	 * Returns the name of the first key column of the given table. The result is an empty string
	 * when the table is null, when it has no key, or when the column lookup throws.
	 */
	public static String getPrimaryKeyName(QueryTemplate table, SettingReader c) {
		String k = "";

		try {
			if (table != null) {
				ColumnDef[] metadata = c.getColumns(
						table.getCatalog(), table.getSchema(),
						table.getTableName());

				// Columns are checked in the order the reader returns them, so for a composite key
				// only the first key column's name is used.
				for (ColumnDef col : metadata) {
					// Return the name of the first key column.
					if (col.isKey()) {
						return col.getName();
					}
				}
			}
		} catch (Exception ex) {
		}

		return k;
	}

	/**
	 * Parses the capability string array named by cap into mappings, where each entry must read
	 * name = column. Any token after the column fails, and every error is rethrown as
	 * ConversionException. For example, Owner=owner_id gives a mapping named Owner that reads
	 * owner_id. A missing capability gives an empty list.
	 */
	private static List<ColumnMapping> loadCustomizedColumns(
			String cap) throws ConversionException {
		String[] values = HarperDbCapabilities.capabilities
				.getStringArray(cap, null);

		if (values == null) {
			return new ArrayList<ColumnMapping>();
		}

		ArrayList<ColumnMapping> colList = new ArrayList<ColumnMapping>();
		for (String columnMapping : values) {
			try {
				TokenStream validator = new TokenStream(columnMapping);
				String customColumn = validator.next().text;
				validator.expect("=");
				String dbColumn = validator.next().text;
				if (validator.atEnd() == false) {
					throw new ConversionException("ParseReference",
							ErrorFactory.format(
									"CustomizedSysTableOrViewColumns value is invalid."));
				}

				// Entries with an empty name or an empty column are skipped without error.
				if (StringUtil.isEmpty(customColumn)) {
				} else if (StringUtil.isEmpty(dbColumn)) {
				} else {
					// ColumnMapping is an inner class, so a throwaway provider created with null
					// serves as its enclosing instance.
					ColumnMapping mapping = (new SysTablesProvider(null)).new ColumnMapping(
							customColumn, dbColumn);

					colList.add(mapping);
				}
			} catch (Exception ex)  
			 {
				throw new ConversionException("",
						StringUtil.getMessage(ex), ex);
			}
		}

		return colList;
	}

	/**
	 * Turns foreign key info into key rows tagged with the given mode. A missing referenced
	 * catalog or schema falls back to the connection's default, so those cells are filled whenever
	 * a default exists.
	 */
	private List<ValueStore> buildForeignKeyRowsFrom(ForeignKeyInfo[] foreignKeys,String mode) throws ConversionException {
		List rowReturn = new ArrayList();

		for (ForeignKeyInfo foreignKey : foreignKeys) {
			ValueStore row = RowFactory.create();

			row.set("CatalogName", foreignKey.getCatalogName());
			row.set("SchemaName", foreignKey.getSchemaName());
			row.set("TableName", foreignKey.getTableName());
			row.set("ColumnName", foreignKey.getColumnName());
			row.set("IsKey", "false");
			row.set("IsForeignKey", "true");
			row.set("PrimaryKeyName", foreignKey.getPrimaryKeyName());
			row.set("ForeignKeyName", foreignKey.getForeignKeyName());

			String referencedCatalogName = foreignKey.getReferencedCatalogName();
			row.set("ReferencedCatalogName", referencedCatalogName != null ? referencedCatalogName
					: this.connection.getDefaultCatalog());

			String referencedSchemaName = foreignKey.getReferencedSchemaName();
			row.set("ReferencedSchemaName", referencedSchemaName != null ? referencedSchemaName
					: this.connection.getDefaultSchema());
			
			row.set("ReferencedTableName", foreignKey.getReferencedTableName());
			row.set("ReferencedColumnName",
					foreignKey.getReferencedColumnName());
			row.set("ForeignKeyType", mode);

			rowReturn.add(row);
		}

		return rowReturn;
	}

	/**
	 * Builds primary key rows marked as keys and not as foreign keys. PrimaryKeyName is set only
	 * when the column's attribute is non-empty.
	 */
	private static List<ValueStore> buildKeyRows(ColumnDef[] columns) throws ConversionException {
		List rowReturn = new ArrayList();

		for (ColumnDef column : columns) {
			ValueStore row = RowFactory.create();
			row.set("CatalogName", column.getCatalog());
			row.set("SchemaName", column.getSchema());
			row.set("TableName", column.getTable());
			row.set("ColumnName", column.getName());
			row.set("IsKey", "true");
			row.set("IsForeignKey", "false");

			String primaryKeyName = column.getAttribute("PrimaryKeyName");
			if (!StringUtil.isEmpty(primaryKeyName)) {
				row.set("PrimaryKeyName", primaryKeyName);
			}

			rowReturn.add(row);
		}

		return rowReturn;
	}

	/**
	 * Keeps the rows whose value in columnName matches. LIKE compares against a pattern made by
	 * StringUtil.toLikePattern, and = compares ignoring case. Rows with no value in that column
	 * are dropped, and any other operator drops every row. For example, NAME = 'count' keeps the
	 * COUNT row.
	 */
	private static List<ValueStore> filterRows(String columnName, String operator, String value,List<ValueStore> rows) throws ConversionException {
		List rowResult = new ArrayList();
		for (ValueStore row : rows) {
			String matchingColumnVal = row.get(columnName);
			if (matchingColumnVal != null) {
				boolean isAdded = false;
				if (operator.equalsIgnoreCase("LIKE")) {
					isAdded = LikeMatcher.matches(matchingColumnVal,
							StringUtil.toLikePattern(value));
				} else if (operator.equals("=")) {
					isAdded = matchingColumnVal.equalsIgnoreCase(value);
				}

				if (isAdded) {
					rowResult.add(row);
				}
			}
		}

		return rowResult;
	}

	/**
	 * Builds the sys_sqlinfo rows and filters them only when the WHERE clause is a single
	 * comparison with a column on the left, such as NAME = 'GROUP_BY'. Any other WHERE shape
	 * leaves all rows in place.
	 */
	private List<ValueStore> buildCapabilityRows(Expression command, Schema c) throws ConversionException {
		// First get the supported info.
		List rowsResult = buildSupportRows(c);

		// Next, if we have a command this will actually be row filtered which
		// is the data we
		// want.
		if (command instanceof BinaryExpression) {
			BinaryExpression fcCommand = (BinaryExpression) command;

			if (fcCommand.getLeft() instanceof ColumnExpr
					&& fcCommand.getOperator() != null && fcCommand.getRight() != null) {
				try {
					// The right side is evaluated to a string and compared with the column named
					// on the left. Evaluation errors are rethrown as ConversionException.
					rowsResult = filterRows(
							((ColumnExpr) fcCommand.getLeft()).getName(),
							fcCommand.getOperator().getSql(),
							fcCommand.getRight()
									.evaluate().asString(
											(String) null),
							rowsResult);
				} catch (Exception ex) {
					throw new ConversionException("",
							ExceptionClassifier.describe(ex), ex);
				}
			}
		}

		return rowsResult;
	}

	/**
	 * Looks up one capability value by name through the same rows built for sys_sqlinfo.
	 */
	private String getPropertyValue(Schema c, String name) throws ConversionException {
		List rowsResult = buildSupportRows(c);
		rowsResult = filterRows("Name", "=", name, rowsResult);

		// If we are 0, then the value was not found.
		if (rowsResult.size() > 0) {
			// Only the first matching row's Value is returned.
			return ((ValueStore) rowsResult.get(0)).get("Value");
		}

		return null;
	}

	/**
	 * Applies the same single-comparison filter as buildCapabilityRows to the capability property
	 * rows of sys_options.
	 */
	private static List<ValueStore> buildConnectionPropRows(
			Expression command) throws ConversionException {
		// First get the supported info.
		List rowsResult = buildAllPropRows();

		// Next, if we have a command this will actually be row filtered which
		// is the data we
		// want.
		if (command instanceof BinaryExpression) {
			BinaryExpression fcCommand = (BinaryExpression) command;

			if (fcCommand.getLeft() instanceof ColumnExpr
					&& fcCommand.getOperator() != null && fcCommand.getRight() != null) {
				try {
					rowsResult = filterRows(
							((ColumnExpr) fcCommand.getLeft()).getName(),
							fcCommand.getOperator().getSql(),
							fcCommand.getRight()
									.evaluate().asString(
											(String) null),
							rowsResult);
				} catch (Exception ex) {
					throw new ConversionException("",
							ExceptionClassifier.describe(ex), ex);
				}
			}
		}

		return rowsResult;
	}

	/**
	 * Produces exactly one row, with each field read from Config under its own column name.
	 */
	private List<ValueStore> buildInformationRows() throws ConversionException {
		List rowsResult = new ArrayList();
		ValueStore row = RowFactory.create();
		row.set("Product", Config.get("Product"));
		row.set("Version", Config.get("Version"));
		row.set("Datasource",Config.get("Datasource"));
		row.set("NodeId", Config.get("NodeId"));
		row.set("HelpURL", Config.get("HelpURL"));
		row.set("License",Config.get("License"));
		row.set("Location",Config.get("Location"));
		row.set("Environment",Config.get("Environment"));
		row.set("DataSyncVersion", Config.get("DataSyncVersion"));
		row.set("DataSyncCategory", Config.get("DataSyncCategory"));
		rowsResult.add(row);
		return rowsResult;
	}
	
	/**
	 * Lists table types from the registered type extension, or TABLE and VIEW when none is set,
	 * pairing each type name with its category. For example, table types TABLE and SYSTEM TABLE
	 * with view type VIEW give three rows, two of them in category TABLE.
	 */
	private List<ValueStore> buildTableTypeRows() throws ConversionException {
		String[] tables;
		String[] views;
		// The raw connection value is cast directly, so it must be a TableTypeExtension whenever
		// it is set.
		TableTypeExtension custom = (TableTypeExtension) connection.getRawValue(ConnectionProperty.CustomizedTableTypeExtension);
		if (custom != null) {
			tables = custom.getTableTypes();
			views = custom.getViewTypes();
		} else {
			tables = new String[] { "TABLE" };
			views = new String[] { "VIEW" };
		}
		
		List rowsResult = new ArrayList();
		for (int i=0; i<tables.length; i++) {
			// tableTypesIndex must already exist; getTableTypesColumns builds it when getColumns
			// runs in executeQuery.
			Vector values = new Vector(tableTypesIndex.size());
			values.add(tables[i]);
			values.add("TABLE");
			rowsResult.add(new RowView(new FeedItem("",new FieldRow(false, tableTypesIndex, values, null)),true));
		}
		
		for (int i=0; i<views.length; i++) {
			Vector values = new Vector(tableTypesIndex.size());
			values.add(views[i]);
			values.add("VIEW");
			rowsResult.add(new RowView(new FeedItem("",new FieldRow(false, tableTypesIndex, values, null)),true));
		}
		
		return rowsResult;
	}

	/**
	 * Builds the full list of NAME/VALUE capability rows for sys_sqlinfo from connection features,
	 * connection properties, Config and the capabilities object. Rows come in a fixed order, and
	 * DIALECT is the only row that may be absent.
	 */
	private List<ValueStore> buildSupportRows(Schema c) throws ConversionException {
		List rowsResult = new ArrayList();

		// GET THE SUPPORT AGGREGATES VALUE.
		String supportedFuncs = "";
		// Without the aggs feature the value is an empty string, not NO.
		if (hasFeature("aggs")) {
			supportedFuncs = "AVG, COUNT, MAX, MIN, SUM, DISTINCT";
		}
		rowsResult.add(buildNameValueRow("AGGREGATE_FUNCTIONS",
				supportedFuncs));

		// GET THE SUPPORT COUNTS VALUE.
		rowsResult.add(buildNameValueRow("COUNT",
				(hasFeature("count")) ? "YES" : "NO"));

		// Get the values for both the open and closed quotes for the
		// identifiers.
		rowsResult.add(buildNameValueRow("IDENTIFIER_QUOTE_OPEN_CHAR",
				this.connection.getProperty(ConnectionProperty.IdentifierOpenQuote, "[")));
		rowsResult.add(
		  buildNameValueRow("IDENTIFIER_QUOTE_CLOSE_CHAR",
		  this.connection.getProperty(ConnectionProperty.IdentifierCloseQuote, "]")));
         
		// Get the supported operators for the schema.
		StringBuilder builder = new StringBuilder();
		// Operators are joined with a comma and a space; when there are none the value is empty.
		if (getSupportedOperators() != null) {
			for (String s : getSupportedOperators()) {
				if (builder.length() > 0) {
					builder.append(", ");
				}

				builder.append(s);
			}
		}
		rowsResult.add(buildNameValueRow("SUPPORTED_OPERATORS",
				builder.toString()));

		// Check for the group by statement.
		String groupByRule = "NO";
		// For example, groupby with groupbynorelation and groupbycollate gives NO_RELATION,
		// SQL_GB_COLLATE; groupby alone gives EQUALS_SELECT; without groupby the value is NO.
		if (hasFeature("groupby")) {
			String groupByFeatures = "";
			if (hasFeature("groupbynorelation")) {
				groupByRule = "NO_RELATION";
			} else {
				groupByRule = "EQUALS_SELECT";
			}

			if (hasFeature("groupbycollate")) {
				groupByRule += ", SQL_GB_COLLATE";
			}
		}
		rowsResult.add(buildNameValueRow("GROUP_BY", groupByRule));

		// Check for the OUTER JOIN features.
		String outerJoinCapabilities = "";
		// joins is tested first, so a connection with both joins and joinsfull reports the shorter
		// list.
		if (hasFeature("joins")) {
			outerJoinCapabilities = "LEFT, RIGHT, FULL, INNER";
		} else if (hasFeature("joinsfull")) {
			outerJoinCapabilities = "NESTED, LEFT, RIGHT, INNER, NOT_ORDERED, ALL_COMPARISON_OPS";
		}

		rowsResult.add(buildNameValueRow("OJ_CAPABILITIES",
				((hasFeature("joins") || hasFeature("joinsfull")) ? outerJoinCapabilities
						: "NO")));

		// Check for the OUTER JOIN statement.
		rowsResult.add(buildNameValueRow("OUTER_JOINS",
				((hasFeature("joins") || hasFeature("joinsfull")) ? "YES"
						: "NO")));

		// Check for the Sub-Queries statement.
		String subQueryFeatures = "";
		// The order matches the join check: subqueries wins over subqueriesfull when both are
		// present.
		if (hasFeature("subqueries")) {
			subQueryFeatures = "COMPARISON, EXISTS, IN";
		} else if (hasFeature("subqueriesfull")) {
			subQueryFeatures = "COMPARISON, EXISTS, IN, CORRELATED_SUBQUERIES, QUANTIFIED";
		}

		rowsResult.add(buildNameValueRow("SUBQUERIES",
				((hasFeature("subqueries") || hasFeature("subqueriesfull")) ? subQueryFeatures
						: "NO")));

		rowsResult.add(buildNameValueRow("STRING_FUNCTIONS",
				getStringFunctions(this.connection.getProperty(ConnectionProperty.StringFunctions, (String) null))));

		rowsResult.add(buildNameValueRow("NUMERIC_FUNCTIONS",
				getNumericFunctions(this.connection.getProperty(ConnectionProperty.NumericFunctions, (String) null))));

		rowsResult.add(buildNameValueRow("TIMEDATE_FUNCTIONS",
				getTimeDateFunctions(this.connection.getProperty(ConnectionProperty.TimeDateFunctions, (String) null))));

		rowsResult.add(buildNameValueRow("REPLICATION_SKIP_TABLES",
				this.connection.getProperty(ConnectionProperty.ReplicationSkipTables,
						(String) null)));

		rowsResult
				.add(buildNameValueRow(
						"REPLICATION_TIMECHECK_COLUMNS",
						this.connection.getProperty(
								ConnectionProperty.ReplicationTimeCheckColumns,
								(String) null)));

		rowsResult.add(buildNameValueRow(
				"IDENTIFIER_PATTERN",
				this.connection.getProperty(ConnectionProperty.IdentifierPattern,
						(String) null)));

		// SUPPORT_TRANSACTION reads a boolean connection property that defaults to false.
		rowsResult.add(buildNameValueRow("SUPPORT_TRANSACTION", this.connection.getProperty(ConnectionProperty.SupportTransaction, false) ? "YES" : "NO"));
		
		// Add the dialect when one is set.
		Object value = this.connection
				.getRawValue(ConnectionProperty.Dialect);
		// DIALECT appears only when a dialect is set and is not a DefaultDialect; the raw value is
		// then cast to String.
		if (value != null && !(value instanceof DefaultDialect)) {
			rowsResult.add(buildNameValueRow("DIALECT",
					(String) value));
		}

		rowsResult.add(buildNameValueRow("KEY_PROPERTIES",
				this.connection.getProperty(ConnectionProperty.KeyProperties, (String) null)));

		rowsResult
				.add(buildNameValueRow(
						"SUPPORTS_MULTIPLE_SCHEMAS",
						(this.connection.getProperty(ConnectionProperty.SupportsMultipleSchemas, false)) ? "YES"
								: "NO"));
		rowsResult
				.add(buildNameValueRow(
						"SUPPORTS_MULTIPLE_CATALOGS",
						(this.connection.getProperty(ConnectionProperty.SupportsMultipleCatalogs, false)) ? "YES"
								: "NO"));
		rowsResult.add(buildNameValueRow("DataSyncVersion".toUpperCase(),Config.get("DataSyncVersion")));
		rowsResult.add(buildNameValueRow("DataSyncCategory".toUpperCase(),Config.get("DataSyncCategory")));
		// SUPPORTSENHANCEDSQL comes from walking the service chain in hasEnhancedSql.
		rowsResult.add(buildNameValueRow("SUPPORTSENHANCEDSQL",
				(hasEnhancedSql(c)) ? "true" : "false"));
				
                
		// The value is NO only when none of bulk insert, update and delete is supported; any one
		// of them gives YES.
		rowsResult
				.add(buildNameValueRow(
						"SUPPORTS_BATCH_OPERATIONS",
						(!this.connection.supports("bulkinsert") && !this.connection.supports("bulkupdate") && !this.connection.supports("bulkdelete")) ? "NO"
								: "YES"));
				
		rowsResult.add(buildNameValueRow("SQL_CAP", getSqlCap()));
		
		rowsResult.add(buildNameValueRow("PREFERRED_CACHE_OPTIONS",
				this.connection.getValue(ConnectionProperty.PreferredCacheOptions)));
				
   	// Read from the capabilities, not from the connection, and defaults to false.
   	rowsResult.add(buildNameValueRow("ENABLE_EF_ADVANCED_QUERY",
				(HarperDbCapabilities.capabilities.getBoolean(ConnectionProperty.EnableEFAdvancedQuery, false)) ? "YES" : "NO"));
			
		return rowsResult;
	}

	/**
	 * Lists every known connection property that has a value in the capabilities. Strings,
	 * booleans and integers become their text, and string arrays are joined with commas and no
	 * spaces, such as a,b,c. Other value types are left out.
	 */
	private static List<ValueStore> buildAllPropRows() throws ConversionException {
		ArrayList rowsResult = new ArrayList();

		String[] values = ConnectionProperty.values();
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				String cp = values[i];
				Object val = HarperDbCapabilities.capabilities
						.get(cp);

				if (val != null) {
					if ((val instanceof String) || (val instanceof Boolean)
							|| (val instanceof Integer)) {
						rowsResult.add(buildValueRow(cp,
								val.toString()));
					} else if (val instanceof String[]) {
						StringBuffer buf = new StringBuffer();
						String[] strArr = (String[]) val;

						for (int j = 0; j < strArr.length; j++) {
							if (j != 0)
								buf.append(",");
							buf.append(strArr[j]);
						}

						rowsResult.add(buildValueRow(cp,
								buf.toString()));
					}
				}
			}
		}

		return rowsResult;
	}

	/**
	 * Walks the service chain to its end and reports whether any link is an EnhancedSqlService; a
	 * match does not stop the walk.
	 */
	private static boolean hasEnhancedSql(Schema c) {
		boolean hasEnhanced = false;

		ServiceBase fc = c.getService();
		while (fc != null) {
			if (fc instanceof EnhancedSqlService) {
				hasEnhanced = true;
			}

			try {
				fc = fc.getNext();
			} catch (Exception ex) {
			}
		}

		return hasEnhanced;
	}

	/**
	 * Normalizes a comma list from the connection into trimmed, upper-cased names joined by
	 * commas, and falls back to the default list when the input is empty or null. For example, the
	 * input ' left , concat' gives LEFT,CONCAT.
	 */
	private static String getStringFunctions(String currentList) {
		if (!StringUtil.isEmpty(currentList)) {
			StringBuilder builder = new StringBuilder();
			String[] list = StringUtil.split(currentList, false, ',');

			for (String function : list) {
				String trimmedFunction = function.trim();
				if (builder.length() > 0) {
					builder.append(",");
				}

				builder.append(trimmedFunction.toUpperCase());
			}

			return builder.toString();
		}
		return "ASCII,CHAR,CONCAT,LEFT,LTRIM,REPLACE,RIGHT,RTRIM,SOUNDEX,SPACE,SUBSTRING";
	}

	/**
	 * Applies the same normalization as getStringFunctions, with a numeric default list.
	 */
	private static String getNumericFunctions(String currentList) {
		if (!StringUtil.isEmpty(currentList)) {
			StringBuilder builder = new StringBuilder();
			String[] list = StringUtil.split(currentList, false, ',');

			for (String function : list) {
				String trimmedFunction = function.trim();
				if (builder.length() > 0) {
					builder.append(",");
				}

				builder.append(trimmedFunction.toUpperCase());
			}

			return builder.toString();
		}

		return "ABS,ACOS,ASIN,ATAN,CEILING,COS,COT,DEGREES,EXP,FLOOR,LOG,LOG10,PI,POWER,RADIANS,RAND,ROUND,SIGN,SIN,SQRT,TAN";
	}

	/**
	 * Applies the same normalization, with a date and time default list.
	 */
	private static String getTimeDateFunctions(String currentList) {
		if (!StringUtil.isEmpty(currentList)) {
			StringBuilder builder = new StringBuilder();
			String[] list = StringUtil.split(currentList, false, ',');

			for (String function : list) {
				String trimmedFunction = function.trim();
				if (builder.length() > 0) {
					builder.append(",");
				}

				builder.append(trimmedFunction.toUpperCase());
			}

			return builder.toString();
		}

		return "CURRENT_DATE,CURRENT_TIMESTAMP,MONTH,YEAR";
	}

	/**
	 * The upper-case NAME and VALUE keys match the sys_sqlinfo definition.
	 */
	private static ValueStore buildNameValueRow(String column, String value) throws ConversionException {
		ValueStore row = RowFactory.create();
		row.set("NAME", column);
		row.set("VALUE", value);

		return row;
	}

	/**
	 * The mixed-case Name and Value keys match the sys_options definition.
	 */
	private static ValueStore buildValueRow(String column, String value) throws ConversionException {
		ValueStore row = RowFactory.create();
		row.set("Name", column);
		row.set("Value", value);

		return row;
	}

	/**
	 * Delegates to the connection, passing feature names such as aggs or joinsfull unchanged.
	 */
	private boolean hasFeature(String feature) {
		return this.connection.supports(feature);
	}

	private static String getSqlCap() {
		return Config.getSqlCapabilities();
	}

	/**
	 * Decides the IsUpdateable text. The table's IsUpdateable property wins when it parses as a
	 * boolean; otherwise VIEW defaults to false and every other type to true. A non-empty
	 * typeOverride replaces the reported type.
	 */
	private static String getIsUpdateable(TableMetadata table_info, String typeOverride) throws ConversionException {
		String type;
		if (StringUtil.isEmpty(typeOverride)) {
			type = table_info.getTableType();
		} else {
			type = typeOverride;
		}
		
		boolean bField;
		if (StringUtil.equalsIgnoreCase("VIEW", type)) {
			bField = false;
		} else {
			bField = true;
		}
		return StringUtil.parseBoolean(table_info.getProperty("IsUpdateable"), bField) ? "true"
				: "false";
	}

	private static String[] getSupportedOperators() {
		return Config.getSupportedOperators();
	}

	/**
	 * Loads both static mapping lists and returns a new list holding the table mappings followed
	 * by the view mappings; the shared lists themselves are not changed.
	 */
	private static List<ColumnMapping> getMergedCustomViews() throws ConversionException {
		ensureCustomTables();
		ensureCustomViews();
		
		List<ColumnMapping> merged = new ArrayList<ColumnMapping>();
		for (ColumnMapping table : customTables) {
			merged.add(table);
		}
		
		// Every view column is appended, matching the values built per row
		// in buildTablesViewsRows.
		for (ColumnMapping view : customViews) {
			for (ColumnMapping existing : merged) {
				if (existing.matches(view)) {
				}
			}
			
			merged.add(view);
		}		
		
		return merged;
	}

	/**
	 * Each ensure method loads its mapping list on first use and keeps it in a static field. When
	 * called from the column getters they run under lock.
	 */
	private static void ensureCustomCatalogs() throws ConversionException {
		if (customCatalogs == null) {
			customCatalogs = loadCustomizedColumns(ConnectionProperty.CustomizedSysCatalogs);
		}
	}
	
	private static void ensureCustomTables() throws ConversionException {
		if (customTables == null) {
			customTables = loadCustomizedColumns(ConnectionProperty.CustomizedSysTables);
		}
	}
	
	private static void ensureCustomViews() throws ConversionException {
		if (customViews == null) {
			customViews = loadCustomizedColumns(ConnectionProperty.CustomizedSysViews);
		}
	}
	
	private static void ensureCustomTableColumns() throws ConversionException {
		if (customTableColumns == null) {
			customTableColumns = loadCustomizedColumns(ConnectionProperty.CustomizedSysTableColumns);
		}		
	}
	
	private static void ensureCustomViewColumns() throws ConversionException {
		if (customViewColumns == null) {
			customViewColumns = loadCustomizedColumns(ConnectionProperty.CustomizedSysViewColumns);
		}		
	}
	
	/**
	 * Collects every value given for one property in the WHERE clause, resolving parameters by
	 * name from parms and evaluating literals. Returns null when the property does not appear, and
	 * fails with status 400 when a named parameter is missing.
	 */
	private String[] getParameterValues(CommandInfo command, String metaDataPropName, TableRef parms) throws Exception {
		Expression[] metaDataValues = ConditionValues.findAll(command.getWhere(), metaDataPropName);
		
		if (metaDataValues == null || metaDataValues.length == 0) {
			return null;
		}
		
		// Values keep the order in which the finder returned them.
		String[] returnValues = new String[metaDataValues.length];
		for (int i=0; i<metaDataValues.length; i++) {
			if (ExpressionUtil.isParameter(metaDataValues[i])) {
				Parameter value = ConditionValues.findParameter(parms, ((ParameterExpr)metaDataValues[i]).getName());
				
				if (value == null) {
					throw RequestErrors.create(
							400,
							ErrorFactory
									.format("Parameter {0} was not found in the parameter collection.",
											new Object[] { ((ParameterExpr) metaDataValues[i])
													.getName() }));
				}
				
				returnValues[i] = value.getValue();
			} else {
				ScalarValue value = metaDataValues[i].evaluate();
				
				if (value.getType() == DataType.NULL) {
					returnValues[i] = null;
				}
				
				returnValues[i] = value.asString((String)null);
			}
		}
		
		return returnValues;
	}
	
	/**
	 * A plain lookup without the metadata flag, which the SchemaName, TableName and ColumnName
	 * filters use.
	 */
	private String getParameterValue(CommandInfo command, String metaDataPropName, TableRef parms) throws Exception {
		return getMetadataValue(command, metaDataPropName, parms, false);
	}

	/**
	 * Resolves sysPropName through the select list first. When a selected column has that alias or
	 * name, its name is looked up first and its alias second. For example, SELECT TableName AS tn
	 * with sysPropName TableName looks up TableName and then tn.
	 */
	private String getMetadataValue(CommandInfo command, String sysPropName, TableRef parms, boolean isGetMetadata) throws Exception {
		String propName = sysPropName;
		String alternatePropName = sysPropName;
		// Only the first matching select column counts.
		for (ColumnExpr property : command.getColumns()) {
			if (sysPropName.equalsIgnoreCase(property.getAlias()) || sysPropName.equalsIgnoreCase(property.getName())) {
				propName = property.getName();
				alternatePropName = property.getAlias();
				break;
			}
		}
 		
		String metaDataValue = getValue(command, propName, parms, isGetMetadata);
		if (metaDataValue == null && !propName.equalsIgnoreCase(alternatePropName)) {
			metaDataValue = getValue(command, alternatePropName, parms, isGetMetadata);
		}
		
		return metaDataValue;
	}
	
	/**
	 * Finds the expression tied to propName in the WHERE clause. A parameter is read from parms
	 * and must exist, or the request fails with status 400. A literal is evaluated, and a NULL
	 * value gives null, as does a missing match.
	 */
	private String getValue(CommandInfo command, String propName, TableRef parms, boolean isGetMetadata) throws Exception {
		
 		Expression metaDataValue = ConditionValues.find(command.getWhere(), propName, isGetMetadata);
		if (metaDataValue == null) {
			return null;
		}
		
		if (ExpressionUtil.isParameter(metaDataValue)) {
			Parameter value = ConditionValues.findParameter(parms, ((ParameterExpr)metaDataValue).getName());
			
			if (value == null) {
				throw RequestErrors.create(
						400,
						ErrorFactory
								.format("Parameter {0} was not found in the parameter collection.",
										new Object[] { ((ParameterExpr) metaDataValue)
												.getName() }));
			}
			
			return value.getValue();
		} else {
			ScalarValue value = metaDataValue.evaluate();
			
			if (value.getType() == DataType.NULL) {
				return null;
			}
			
			return value.asString((String)null);
		}
	}
	
	/**
	 * Maps a custom sys table column name to the metadata property it reads.
	 */
	private class ColumnMapping {
		/**
		 * The column name shown in the sys table row.
		 */
		public String name;
		/**
		 * The name of the metadata property or attribute that the value is read from.
		 */
		public String column;
		
		public ColumnMapping(String name, String column) {
			this.name = name;
			this.column = column;
		}
		
		/**
		 * Two mappings match when their shown names are equal ignoring case; the source columns
		 * are not compared.
		 */
		public boolean matches(ColumnMapping other) {
			if (StringUtil.equalsIgnoreCase(this.name, other.name)) {
				return true;
			}
			
			return false;
		}

	}
}
