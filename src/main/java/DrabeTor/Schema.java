package DrabeTor;

import java.sql.DatabaseMetaData;
import java.sql.Types;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.TreeSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The connection context: the connection properties (names in any letter case, with the
 * catalogue's defaults), the log, the trial row limit and the link to the HarperDB server.
 */
public class Schema implements SettingReader {
	/** Rows shown in clear before a trial limit masks values; 0 means no limit. */
	public int rowLimit;

	private final TreeMap<String, String> properties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	private SchemaProvider schemaProvider;
	private final ResultStore resultStore = new ResultStore();
	private QueryContext lastWrite;
	private final List<ValueStore> syncCache = new ArrayList<ValueStore>();
	private final Hashtable<Class, Object> services = new Hashtable<Class, Object>();

	public Schema(Map<?, ?> props) {
		StringRowIterator catalogue = new ConnectionProperties();
		while (catalogue.advance(StringRowIterator.FLAG_ANY) != null) {
			// field 3 of a catalogue row is the default value
			if (catalogue.getScale().length() > 0)
				properties.put(catalogue.getName(), catalogue.getScale());
		}
		if (props != null) {
			Iterator<? extends Map.Entry<?, ?>> it = props.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<?, ?> e = it.next();
				setProperty(String.valueOf(e.getKey()), e.getValue());
			}
		}
	}

	public String getProperty(String name) {
		return properties.get(name);
	}

	public void setProperty(String name, Object value) {
		if (value == null)
			properties.remove(name);
		else
			properties.put(name, String.valueOf(value));
	}

	public String getValue(String name) {
		return getProperty(name);
	}

	/** The connection property, else the driver's capability, else the default. */
	public boolean getProperty(String name, boolean defaultValue) {
		String value = getProperty(name);
		return value == null ? HarperDbCapabilities.capabilities.getProperty(name, defaultValue)
				: StringUtil.parseBoolean(value, defaultValue);
	}

	public String getProperty(String name, String defaultValue) {
		String value = getProperty(name);
		return value == null ? HarperDbCapabilities.capabilities.getProperty(name, defaultValue) : value;
	}

	public String[] getProperty(String name, String[] defaultValue) {
		String value = getProperty(name);
		return value == null ? HarperDbCapabilities.capabilities.getProperty(name, defaultValue)
				: StringUtil.split(value, true, ',');
	}

	public Object getService(Class type) {
		return services.get(type);
	}

	public void setService(Class type, Object service) {
		if (service == null)
			services.remove(type);
		else
			services.put(type, service);
	}

	public QueryAnalyzer getQueryAnalyzer() {
		return new QueryAnalyzer();
	}

	public int getIntProperty(String name, int defaultValue) {
		String value = getProperty(name);
		try {
			return value == null || value.trim().length() == 0 ? defaultValue : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** Writes the message to the Logfile when its level is at or below Verbosity. */
	public void log(String message, int level) {
		String logfile = getProperty("Logfile");
		if (logfile != null && logfile.length() > 0 && level <= getIntProperty("Verbosity", 1))
			FileLogger.forFile(logfile).write(level, message);
	}

	public void setSchemaProvider(SchemaProvider provider) {
		this.schemaProvider = provider;
	}

	public SchemaProvider getSchemaProvider() {
		return schemaProvider;
	}

	/** A row holding every connection property, as the commands read their settings. */
	public ValueStore createConfig() throws ConversionException {
		ResultRowImpl config = new ResultRowImpl();
		for (Map.Entry<String, String> e : properties.entrySet())
			config.setDefault(e.getKey(), e.getValue());
		return config;
	}

	/** Asks HarperDB to describe its schemas; throws with HarperDB's or the network's message. */
	public void testConnection() throws Exception {
		describeAll();
	}

	/** Whether the connection over this context is open. */
	public boolean isConnected() {
		return ConnectionTracker.getInstance().contains(this);
	}

	/** Without SupportEnhancedSQL, statements pass to HarperDB as written. */
	public boolean isPassthrough() {
		return !getProperty("SupportEnhancedSQL", true);
	}

	/** CacheLocation, with %NAME% environment variables replaced when expand is set. */
	public String getLocation(boolean expand) {
		String location = getProperty("CacheLocation", "");
		if (expand)
			for (Map.Entry<String, String> e : System.getenv().entrySet())
				location = StringUtil.replace(location, "%" + e.getKey() + "%", e.getValue());
		return location;
	}

	/** How long cached rows stay in use: CacheTolerance seconds, or milliseconds. */
	public int getCacheExpiration(boolean millis) {
		int seconds = getIntProperty("CacheTolerance", 600);
		return millis ? seconds * 1000 : seconds;
	}

	/** The cache properties, with the connection's login. */
	public ConnectionSettings getCacheSettings() {
		ConnectionSettings settings = new ConnectionSettings();
		settings.user = getProperty("User");
		settings.password = getProperty("Password");
		settings.autoCache = getProperty("AutoCache", false);
		settings.cacheConnection = getProperty("CacheConnection");
		settings.cacheLocation = getLocation(false);
		settings.cacheDriver = getProperty("CacheProvider");
		return settings;
	}

	/** Rows kept on the connection between statements (batch rows, LastResultInfo). */
	public ResultStore getResultStore() {
		return resultStore;
	}

	/**
	 * The columns of each table the statement names, keyed by the lower-case table name, from
	 * describe_table; their types come from a scan of RowScanDepth rows when TypeDetectionScheme
	 * is RowScan, otherwise every column is VARCHAR.
	 */
	public Hashtable<String, ColumnSet> getSchemas(HttpRequest statement) throws Exception {
		List<QueryTemplate> tables = new ArrayList<QueryTemplate>();
		if (statement.getTable() != null)
			tables.add(statement.getTable());
		if (statement instanceof CommandInfo)
			for (Join j : ((CommandInfo) statement).getJoins())
				tables.add(j.getTable());
		Hashtable<String, ColumnSet> result = new Hashtable<String, ColumnSet>();
		for (QueryTemplate t : tables) {
			if (t.getSchema() == null)
				throw new QueryException(ErrorFactory.format("The table {0} must be named as schema.table.", t.getName()));
			if (!result.containsKey(t.getName().toLowerCase()))
				result.put(t.getName().toLowerCase(), describeTable(t.getSchema(), t.getName()));
		}
		// a column named without its table in a join belongs to the one table that has it
		if (tables.size() > 1)
			for (ColumnExpr c : ((CommandInfo) statement).getColumns()) {
				if (c.getTable() != null || c.getExpression() != null)
					continue;
				for (QueryTemplate t : tables)
					if (result.get(t.getName().toLowerCase()).hasColumn(c.getName())) {
						if (c.getTable() != null)
							throw new QueryException(ErrorFactory.format("The column {0} is in more than one table.", c.getName()));
						c.setTable(t);
					}
				if (c.getTable() == null)
					throw new QueryException(ErrorFactory.format("No table of the join has the column {0}.", c.getName()));
			}
		return result;
	}

	/** The schemas of HarperDB, each with its tables, as describe_all gives them. */
	Map<String, Object> describeAll() throws ExecutionException {
		return (Map<String, Object>) QueryExecutionTask.post(createConfig(), "{\"operation\":\"describe_all\"}");
	}

	ColumnSet describeTable(String schema, String table) throws ExecutionException {
		ValueStore config = createConfig();
		JsonBuilder request = new JsonBuilder();
		request.put("/json/operation", "describe_table", JsonValueType.STRING);
		request.put("/json/schema", schema, JsonValueType.STRING);
		request.put("/json/table", table, JsonValueType.STRING);
		Map<String, Object> description = (Map<String, Object>) QueryExecutionTask.post(config, request.toString());
		String hash = (String) description.get("hash_attribute");
		List<String> names = new ArrayList<String>();
		Object attributes = description.get("attributes");
		if (attributes instanceof List)
			for (Object a : (List<Object>) attributes)
				names.add((String) ((Map<String, Object>) a).get("attribute"));
		Map<String, Integer> types = new Hashtable<String, Integer>();
		int depth = getIntProperty("RowScanDepth", 100);
		if ("RowScan".equalsIgnoreCase(getProperty("TypeDetectionScheme")) && hash != null && depth > 0) {
			JsonBuilder scan = new JsonBuilder();
			scan.setCreateArrays(true);
			scan.put("/json/operation", "search_by_value", JsonValueType.STRING);
			scan.put("/json/schema", schema, JsonValueType.STRING);
			scan.put("/json/table", table, JsonValueType.STRING);
			scan.put("/json/search_attribute", hash, JsonValueType.STRING);
			scan.put("/json/search_value", "*", JsonValueType.STRING);
			scan.put("/json/get_attributes[0]", "*", JsonValueType.STRING);
			scan.put("/json/limit", String.valueOf(depth), JsonValueType.NUMBER);
			for (Object row : (List<Object>) QueryExecutionTask.post(config, scan.toString()))
				for (Map.Entry<String, Object> e : ((Map<String, Object>) row).entrySet())
					if (e.getValue() != null)
						types.put(e.getKey(), mergeType(types.get(e.getKey()), e.getValue()));
		}
		ColumnSet columns = new ColumnSet();
		for (int i = 0; i < names.size(); i++) {
			String name = names.get(i);
			Integer type = types.get(name);
			int sqlType = type == null ? Types.VARCHAR : type.intValue();
			int size = sqlType == Types.VARCHAR ? 2000 : sqlType == Types.BOOLEAN ? 1 : sqlType == Types.INTEGER ? 10 : 19;
			columns.add(new ColumnDef(i + 1, getCatalogName(), schema, table, null, name, null, sqlType, size, -1,
					sqlType == Types.DOUBLE ? 15 : 0, false, true, false, !name.equals(hash), name.startsWith("__"),
					name.equals(hash), false, null, null, null));
		}
		return columns;
	}

	/** The type that holds both the values seen so far and this value. */
	private static Integer mergeType(Integer seen, Object value) {
		int t;
		if (value instanceof Long)
			t = ((Long) value).longValue() == (int) ((Long) value).longValue() ? Types.INTEGER : Types.BIGINT;
		else if (value instanceof Number)
			t = Types.DOUBLE;
		else if (value instanceof Boolean)
			t = Types.BOOLEAN;
		else
			t = Types.VARCHAR;
		if (seen == null || seen.intValue() == t)
			return t;
		int a = seen.intValue();
		if (DateConstants.isNumericType(a) && DateConstants.isNumericType(t))
			return a == Types.DOUBLE || t == Types.DOUBLE ? Types.DOUBLE : Types.BIGINT;
		return Types.VARCHAR;
	}

	/** Writes dates as HarperDB reads them. */
	public TypeConverter getDateConverter() {
		return TypeConverter.forServer(this);
	}

	public String getCatalogName() {
		return HarperDbCapabilities.capabilities.getProperty(ConnectionProperty.DefaultCatalog, "HarperDB");
	}

	public ProviderSettings getSettings() {
		return ProviderSettings.INSTANCE;
	}

	public ConnectionContext getContext() {
		return new ConnectionContext(this);
	}

	/** The connection property, else the driver's capability, as it is held. */
	public Object getRawValue(String name) {
		String value = getProperty(name);
		return value != null ? value : HarperDbCapabilities.capabilities.get(name);
	}

	/** Whether the SQL passed on to HarperDB may use the feature (see SqlCapabilities.FEATURES). */
	public boolean supports(String feature) {
		return Arrays.asList(SqlCapabilities.FEATURES).contains(feature.toLowerCase());
	}

	/** The service that runs rows through the driver's own evaluation. */
	public ServiceBase getService() {
		return HarperDbCapabilities.buildPipeline(this, PipelineType.EXPRESSIONS);
	}

	public String getDefaultCatalog() {
		return getCatalogName();
	}

	/** None: every HarperDB table is named with its schema. */
	public String getDefaultSchema() {
		return null;
	}

	public CatalogInfo[] getCatalogs() {
		return new CatalogInfo[] { new CatalogInfo(getCatalogName(), null) };
	}

	public SchemaInfo[] getSchemas(String catalog) throws Exception {
		List<SchemaInfo> schemas = new ArrayList<SchemaInfo>();
		if (catalog == null || catalog.equals(getCatalogName()))
			for (String schema : new TreeMap<String, Object>(describeAll()).keySet())
				schemas.add(new SchemaInfo(getCatalogName(), schema));
		return schemas.toArray(new SchemaInfo[schemas.size()]);
	}

	/**
	 * The tables of describe_all, by exact schema and table name when they are given, restricted
	 * to those the Tables property names (as table or schema.table) when it is set.
	 */
	public TableList getTables(String catalog, String schema, String table, String[] tableTypes,
			TableListOptions options) throws Exception {
		TableList list = new TableList();
		if (tableTypes != null && !Arrays.asList(tableTypes).contains("TABLE"))
			return list;
		for (Map<String, Object> t : describeTables(catalog, schema, table, options.includeSystemTables))
			list.add(new TableMetadata(getCatalogName(), (String) t.get("schema"), (String) t.get("name"), "TABLE",
					null, null));
		if (options.sortTables)
			list.sort();
		return list;
	}

	/** The table types a CustomizedTableTypeExtension adds are listed as tables. */
	public TableList getTablesWithTypeExtension(String catalog, String schema, String table, String[] tableTypes,
			TableListOptions options) throws Exception {
		TableTypeExtension extension = (TableTypeExtension) getRawValue(ConnectionProperty.CustomizedTableTypeExtension);
		if (tableTypes != null && extension != null
				&& !Collections.disjoint(Arrays.asList(tableTypes), Arrays.asList(extension.getTableTypes())))
			tableTypes = null;
		return getTables(catalog, schema, table, tableTypes, options);
	}

	/** HarperDB has no views, so none is listed, whatever the Views property names. */
	public TableList getViews(String catalog, String schema, String table) {
		return new TableList();
	}

	public TableList getTablesAndViews(String catalog, String schema, String table, boolean includeSystemTables)
			throws ConversionException {
		TableListOptions options = new TableListOptions();
		options.includeSystemTables = includeSystemTables;
		try {
			TableList list = getTables(catalog, schema, table, null, options);
			list.addAll(getViews(catalog, schema, table));
			return list;
		} catch (ConversionException e) {
			throw e;
		} catch (Exception e) {
			throw new ConversionException("GetTables", StringUtil.getMessage(e), e);
		}
	}

	public ColumnDef[] getColumns(String catalog, String schema, String table) throws Exception {
		ColumnListOptions options = new ColumnListOptions();
		options.includeKeys = true;
		return getColumns(catalog, schema, table, options);
	}

	/** The columns of each listed table, from describe_table. */
	public ColumnDef[] getColumns(String catalog, String schema, String table, ColumnListOptions options)
			throws Exception {
		List<ColumnDef> columns = new ArrayList<ColumnDef>();
		for (Map<String, Object> t : describeTables(catalog, schema, table, false))
			for (ColumnDef c : describeTable((String) t.get("schema"), (String) t.get("name")).toArray())
				if (options.includeKeys || !c.isKey())
					columns.add(c);
		return columns.toArray(new ColumnDef[columns.size()]);
	}

	public KeyedColumnSet getKeyedColumns(String catalog, String schema, String table) throws ConversionException {
		try {
			return new KeyedColumnSet(getColumns(catalog, schema, table));
		} catch (ConversionException e) {
			throw e;
		} catch (Exception e) {
			throw new ConversionException("GetKeyedColumns", StringUtil.getMessage(e), e);
		}
	}

	/** HarperDB tables have no foreign keys. */
	public ForeignKeyInfo[] getForeignKeys(String catalog, String schema, String table, int direction) {
		return new ForeignKeyInfo[0];
	}

	/** The hash attribute of each table is its primary index; each indexed attribute has an index of its own. */
	public IndexList getIndexes(String catalog, String schema, String table) throws ConversionException {
		IndexList list = new IndexList();
		try {
			for (Map<String, Object> t : describeTables(catalog, schema, table, false)) {
				String name = (String) t.get("name");
				for (Object a : (List<Object>) t.get("attributes")) {
					Map<String, Object> attribute = (Map<String, Object>) a;
					String column = (String) attribute.get("attribute");
					boolean primary = column.equals(t.get("hash_attribute"));
					if (primary || Boolean.TRUE.equals(attribute.get("indexed")))
						list.add(new IndexInfo(getCatalogName(), (String) t.get("schema"), name,
								primary ? "PK_" + name : column, column, primary, primary,
								DatabaseMetaData.tableIndexOther, "A", 1));
				}
			}
		} catch (Exception e) {
			throw new ConversionException("GetIndexes", StringUtil.getMessage(e), e);
		}
		return list;
	}

	/** The procedures of HarperDbCapabilities.classRegistry, by the last part of their key. */
	public ProcedureList getProcedures(String catalog, String schema, String procedure, boolean refresh) {
		ProcedureList list = new ProcedureList();
		for (String key : new TreeSet<String>(HarperDbCapabilities.classRegistry.keySet())) {
			String name = key.substring(key.lastIndexOf('.') + 1);
			if ((procedure == null || procedure.equalsIgnoreCase(name)) && schema == null
					&& (catalog == null || catalog.equals(getCatalogName())))
				list.add(new ProcedureInfo(getCatalogName(), null, name, "PROCEDURE",
						HarperDbCapabilities.classRegistry.get(key).getSimpleName(), getInputs(key, name)));
		}
		return list;
	}

	/** The inputs of the procedures getProcedures lists (their extra info). */
	public ParameterList getProcedureParameters(String catalog, String schema, String procedure) {
		ParameterList list = new ParameterList();
		for (ProcedureInfo p : getProcedures(catalog, schema, procedure, false))
			list.addAll(p.getExtraInfo());
		return list;
	}

	/** The inputs HarperDbCapabilities.procedureInputs declares for the registry key. */
	private List<ProcParam> getInputs(String key, String name) {
		List<ProcParam> params = new ArrayList<ProcParam>();
		Object[][] inputs = HarperDbCapabilities.procedureInputs.get(key);
		for (int i = 0; inputs != null && i < inputs.length; i++) {
			int type = (Integer) inputs[i][1];
			boolean required = (Boolean) inputs[i][2];
			int length = type == Types.VARCHAR ? 2000 : 1;
			params.add(new ProcParam(i + 1, (String) inputs[i][0], getCatalogName(), null, name, (String) inputs[i][0],
					DatabaseMetaData.procedureColumnIn, type, length, length, 0, !required, required,
					ProcedureBase.typeName(type), (String) inputs[i][3], null));
		}
		return params;
	}

	/** The rows LastResultInfo holds from the last write, or null before any. */
	public LastResult getLastResult() {
		ValueStore[] rows = resultStore.getRows("LastResultInfo");
		return rows.length == 0 ? null
				: new LastResult(lastWrite, lastWrite == null ? null : lastWrite.getSql(),
						lastWrite == null ? null : lastWrite.getTable(), Arrays.asList(rows));
	}

	/** The statement whose rows LastResultInfo holds. */
	public void setLastWrite(QueryContext query) {
		lastWrite = query;
	}

	/** Its outputs are the tables of the result store. */
	public Command getCurrentCommand() {
		return new Command() {
			public RecordReader getOutput(String name) {
				return new ListResultSet(resultStore.getColumns(name), Arrays.asList(resultStore.getRows(name)),
						TypeConverter.defaultInstance);
			}
		};
	}

	/** The session properties this connection keeps: those named _persist_*. */
	public List<String> getPersistedPropertyNames() {
		List<String> names = new ArrayList<String>();
		for (String name : properties.keySet())
			if (name.toLowerCase().startsWith("_persist_"))
				names.add(name);
		return names;
	}

	/** The status entries of the replications run on this connection. */
	public List<ValueStore> getSyncCache() {
		return syncCache;
	}

	/** The descriptions of the tables that match, without the system schema unless asked. */
	private List<Map<String, Object>> describeTables(String catalog, String schema, String table,
			boolean includeSystemTables) throws Exception {
		List<Map<String, Object>> tables = new ArrayList<Map<String, Object>>();
		if (catalog != null && !catalog.equals(getCatalogName()))
			return tables;
		String only = getProperty("Tables");
		List<String> listed = StringUtil.isEmpty(only) ? null : Arrays.asList(StringUtil.split(only.toLowerCase(), true, ','));
		for (Map.Entry<String, Object> s : new TreeMap<String, Object>(describeAll()).entrySet()) {
			if ((schema != null && !schema.equals(s.getKey())) || !(s.getValue() instanceof Map)
					|| (!includeSystemTables && s.getKey().equals("system")))
				continue;
			for (Map.Entry<String, Object> t : new TreeMap<String, Object>((Map<String, Object>) s.getValue()).entrySet()) {
				String name = t.getKey();
				if ((table == null || table.equals(name)) && (listed == null || listed.contains(name.toLowerCase())
						|| listed.contains((s.getKey() + "." + name).toLowerCase()))) {
					Map<String, Object> description = new HashMap<String, Object>((Map<String, Object>) t.getValue());
					description.put("schema", s.getKey());
					description.put("name", name);
					tables.add(description);
				}
			}
		}
		return tables;
	}
}
