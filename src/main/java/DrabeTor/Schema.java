package DrabeTor;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * The connection context: the connection properties (names in any letter case, with the
 * catalogue's defaults), the log, the trial row limit and the link to the HarperDB server.
 */
public class Schema {
	/** Rows shown in clear before a trial limit masks values; 0 means no limit. */
	public int rowLimit;

	private final TreeMap<String, String> properties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	private SchemaProvider schemaProvider;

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
		QueryExecutionTask.post(createConfig(), "{\"operation\":\"describe_all\"}");
	}
}
