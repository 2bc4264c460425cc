package DrabeTor;

import java.sql.Types;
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

	public String getCatalogName() {
		return HarperDbCapabilities.capabilities.getProperty(ConnectionProperty.DefaultCatalog, "HarperDB");
	}
}
