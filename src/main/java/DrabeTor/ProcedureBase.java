package DrabeTor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Types;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Base of the driver's procedures: reads their inputs from the session, writes their rows to it,
 * and asks HarperDB for its schemas, tables and columns.
 */
public abstract class ProcedureBase {
	protected Session session;
	protected Schema connection;
	protected Request request;
	protected Params params;
	protected Resources resources;

	protected void bindSession(Session session) {
		this.session = session;
		this.connection = (Schema) session.getAttribute("connection");
		this.request = new Request();
		this.params = new Params();
		this.resources = new Resources();
	}

	/** The procedure's inputs and output rows. */
	protected class Request {
		public String getValue(String name) throws ConversionException {
			return session.get(name);
		}

		public void setValue(String name, String value) throws ConversionException {
			session.put(name, value);
		}

		public void addRow() throws ConversionException {
			session.commit();
		}

		/**
		 * Runs the operation named by the "operation" parameter: SCHEMAS (schemaname), TABLES
		 * (schemaname, tablename; the "schema" parameter filters) or COLUMNS of the "schema" and
		 * "table" parameters (columnname, datatype, datatypename, iskey).
		 */
		public Iterable<ValueStore> query(RowCollector collector, Params p) throws ConversionException {
			String operation = (String) p.getParam("operation");
			String schema = (String) p.getParam("schema");
			try {
				if ("COLUMNS".equalsIgnoreCase(operation)) {
					ColumnSet columns = connection.describeTable(schema, (String) p.getParam("table"));
					for (int i = 0; i < columns.getColumnCount(); i++) {
						ColumnDef c = columns.getColumn(i);
						ValueStore row = new ResultRowImpl();
						row.setDefault("schemaname", schema);
						row.setDefault("tablename", c.getTable());
						row.setDefault("columnname", c.getName());
						row.setDefault("datatype", String.valueOf(c.getType()));
						row.setDefault("datatypename", typeName(c.getType()));
						row.setDefault("iskey", String.valueOf(c.isKey()));
						collector.processRow(row);
					}
					return collector;
				}
				// DescribeAllResponseData: the request HarperDB answers with its schemas and tables
				Object data = p.getParam("DescribeAllResponseData");
				Map<String, Object> all = data instanceof String
						? (Map<String, Object>) QueryExecutionTask.post(connection.createConfig(), (String) data)
						: connection.describeAll();
				for (Map.Entry<String, Object> s : all.entrySet()) {
					if ("TABLES".equalsIgnoreCase(operation)) {
						if (!StringUtil.isEmpty(schema) && !schema.equalsIgnoreCase(s.getKey()))
							continue;
						for (String table : ((Map<String, Object>) s.getValue()).keySet()) {
							ValueStore row = new ResultRowImpl();
							row.setDefault("schemaname", s.getKey());
							row.setDefault("tablename", table);
							collector.processRow(row);
						}
					} else {
						ValueStore row = new ResultRowImpl();
						row.setDefault("schemaname", s.getKey());
						collector.processRow(row);
					}
				}
				return collector;
			} catch (ConversionException e) {
				throw e;
			} catch (ExecutionException e) {
				throw new ConversionException(e.getCode(), e.getMessage(), e);
			}
		}
	}

	/** Named parameters of a query. */
	protected static class Params {
		private final Hashtable<String, Object> values = new Hashtable<String, Object>();

		public void setParam(String name, Object value) {
			if (value == null)
				values.remove(name);
			else
				values.put(name, value);
		}

		public Object getParam(String name) {
			return values.get(name);
		}
	}

	/** Text resources packaged with the driver under DrabeTor/. */
	protected static class Resources {
		/** The resource's text, or null when the driver has no such resource. */
		public String getResource(String name) throws ConversionException {
			InputStream in = ProcedureBase.class.getResourceAsStream(name);
			if (in == null)
				return null;
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				int n;
				while ((n = in.read(b)) > 0)
					out.write(b, 0, n);
				in.close();
				return out.toString("UTF-8");
			} catch (IOException e) {
				throw new ConversionException("Resources", e.getMessage(), e);
			}
		}
	}

	protected static String typeName(int sqlType) {
		switch (sqlType) {
		case Types.INTEGER:
			return "int";
		case Types.BIGINT:
			return "long";
		case Types.DOUBLE:
			return "double";
		case Types.BOOLEAN:
			return "bool";
		default:
			return "string";
		}
	}
}
