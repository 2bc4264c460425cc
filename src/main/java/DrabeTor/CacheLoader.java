package DrabeTor;

/**
 * Loads the tables its statement names from HarperDB into the cache (the connection's result
 * store), each unless its cached rows are younger than the tolerance.
 */
class CacheLoader extends CacheStatement {
	/** Loads every table, whatever the age of its cached rows. */
	private final boolean force;
	/** Seconds a table's cached rows stay in use before they are loaded again. */
	public int tolerance;
	/** The login CacheConnection gives for loading the tables, or null to load with the connection's. */
	public ConnectionSettings cacheSettings;

	public CacheLoader(boolean force) {
		this.force = force;
	}

	/** Reads User and Password from the CacheConnection string, when it is set. */
	protected void prepare() throws Exception {
		super.prepare();
		String cache = connection.getProperty("CacheConnection", "");
		cacheSettings = null;
		if (!StringUtil.isEmpty(cache)) {
			cacheSettings = new ConnectionSettings();
			cacheSettings.connectionString = cache;
			for (String pair : StringUtil.split(cache, true, ';')) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq).trim();
				String value = eq < 0 ? "" : pair.substring(eq + 1).trim();
				if (name.equalsIgnoreCase("User"))
					cacheSettings.user = value;
				else if (name.equalsIgnoreCase("Password"))
					cacheSettings.password = value;
			}
		}
	}

	/** Each named parameter is set on the requests that read the tables. */
	public void load(TableRef params) throws Exception {
		final ResultStore store = connection.getResultStore();
		for (QueryTemplate t : context.getSelection().getTables()) {
			final String key = cacheKey(t);
			if (!force && System.currentTimeMillis() - store.getResetTime(key) < tolerance * 1000L)
				continue;
			ValueStore config = connection.createConfig();
			if (cacheSettings != null) {
				config.set("User", cacheSettings.user);
				config.set("Password", cacheSettings.password);
			}
			for (Parameter p : params)
				config.set(p.getName(), p.getValue());
			JsonBuilder request = new JsonBuilder();
			request.put("/json/operation", "sql", JsonValueType.STRING);
			request.put("/json/sql", "SELECT * FROM `" + t.getSchema() + "`.`" + t.getName() + "`", JsonValueType.STRING);
			config.set("requestdata", request.toString());
			store.resetTable(key);
			store.setColumns(parameters.get(t.getName().toLowerCase()).toArray());
			new OutputWriter().submit(new QueryExecutionTask(), config, new RowListener() {
				public void processRow(ValueStore row) {
					store.addRow(key, row);
				}
			});
		}
	}

	protected RecordReader createQueryCursor() throws Exception {
		load(new TableRef());
		return super.createQueryCursor();
	}
}
