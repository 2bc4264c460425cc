package DrabeTor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * A JDBC database the driver writes rows into (a cache or replication target), the connection to it,
 * and the object that owns it (which may supply the value converter).
 */
public class DatabaseContext implements SqlService {
	public final Object owner;
	private final Connection connection;
	private DatabaseFeatures features;
	private String lastError;

	public DatabaseContext(Object owner, Connection connection) {
		this.owner = owner;
		this.connection = connection;
	}

	public Connection getConnection() {
		return connection;
	}

	public DatabaseFeatures getFeatures() throws Exception {
		if (features == null)
			features = new DatabaseFeatures(connection.getMetaData());
		return features;
	}

	/** The message of the last statement that failed here, or null. */
	public String getLastError() {
		return lastError;
	}

	public void applyStatementSettings(PreparedStatement statement, StatementSettings settings) throws Exception {
		if (settings == null)
			return;
		if (settings.queryTimeout > 0)
			statement.setQueryTimeout(settings.queryTimeout);
		if (settings.fetchSize > 0)
			statement.setFetchSize(settings.fetchSize);
	}

	/**
	 * The value as the database takes a value of the java.sql.Types type: through its text, dates as
	 * Timestamps. With strict 0 a value that does not convert becomes null, with 1 it fails.
	 */
	public Object convertValue(Object value, int sqlType, int strict) throws Exception {
		if (value == null)
			return null;
		TypeConverter converter = owner instanceof ConverterProvider ? ((ConverterProvider) owner).getConverter()
				: TypeConverter.defaultInstance;
		try {
			Object v = converter.parseByType(converter.formatToString(value), sqlType, SqlTypeInfo.defaultScale(sqlType));
			return v instanceof DateValue ? new Timestamp(((DateValue) v).getDate().getTime()) : v;
		} catch (ConversionException e) {
			if (strict != 0)
				throw e;
			return null;
		}
	}

	/** Creates the copy table with the table's columns and no rows, unless it exists; gives the copy. */
	public QueryTemplate copyTable(QueryTemplate table, QueryTemplate copy, boolean keepExisting) throws Exception {
		if (keepExisting && exists(copy))
			return copy;
		execute("CREATE TABLE " + name(copy) + " AS SELECT * FROM " + name(table) + " WHERE 1 = 0");
		return copy;
	}

	/** Runs DDL or DML made of names only; its failure is kept as the last error. */
	public int execute(String sql) throws Exception {
		Statement st = connection.createStatement();
		try {
			return st.executeUpdate(sql);
		} catch (Exception e) {
			lastError = e.getMessage();
			throw e;
		} finally {
			st.close();
		}
	}

	/** The first row's values, or null; each @name in the SQL takes the parameter of that name. */
	public Object[] queryRow(String sql, TableRef params) throws Exception {
		java.util.List<Parameter> bound = new java.util.ArrayList<Parameter>();
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("@(\\w+)").matcher(sql);
		StringBuffer text = new StringBuffer();
		while (m.find()) {
			Parameter p = null;
			for (Parameter candidate : params)
				if (candidate.getName().equalsIgnoreCase(m.group(1)))
					p = candidate;
			if (p == null)
				throw new QueryException("No value was given for parameter @" + m.group(1) + ".");
			bound.add(p);
			m.appendReplacement(text, "?");
		}
		m.appendTail(text);
		PreparedStatement st = connection.prepareStatement(text.toString());
		try {
			for (int i = 0; i < bound.size(); i++)
				st.setObject(i + 1, bound.get(i).getValue(), bound.get(i).getDataType());
			java.sql.ResultSet rs = st.executeQuery();
			if (!rs.next())
				return null;
			Object[] values = new Object[rs.getMetaData().getColumnCount()];
			for (int i = 0; i < values.length; i++)
				values[i] = rs.getObject(i + 1);
			return values;
		} finally {
			st.close();
		}
	}

	public boolean exists(QueryTemplate table) throws Exception {
		java.sql.ResultSet rs = connection.getMetaData().getTables(null, table.getSchema(), table.getName(), null);
		try {
			return rs.next();
		} finally {
			rs.close();
		}
	}

	/** The table's name as the database's SQL writes it, quoted. */
	public String name(QueryTemplate table) throws Exception {
		String q = connection.getMetaData().getIdentifierQuoteString().trim();
		String name = q + table.getName() + q;
		return table.getSchema() == null ? name : q + table.getSchema() + q + "." + name;
	}
}
