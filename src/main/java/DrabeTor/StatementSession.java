package DrabeTor;

import java.sql.Types;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Runs one parsed statement on a connection: binds the ? parameters, then runs the EXECUTESQL
 * handler registered in HarperDbCapabilities.classRegistry (for EXEC/CALL, the procedure of that
 * name) and gives back the rows or the affected-row count.
 */
public class StatementSession implements Session {
	public static final String EXECUTESQL = "RSSBUS.HARPERDBADOOPS.EXECUTESQL";

	private final Hashtable<String, Object> attributes = new Hashtable<String, Object>();
	private final Schema connection;
	private final QueryContext query;
	private final OutputWriter writer = new OutputWriter();
	private final ValueStore input = new ResultRowImpl();

	public StatementSession(Schema connection, QueryContext query, Object[] parameters) throws ExecutionException {
		this.connection = connection;
		this.query = query;
		List<ParameterExpr> marks = query.getStatement().getParseContext().getParameters();
		for (int i = 0; i < marks.size() && parameters != null && i < parameters.length; i++)
			marks.get(i).bind(ValueNode.of(parameters[i]));
		setAttribute("connection", connection);
		setAttribute("query", query);
		setAttribute("config", connection.createConfig());
		setAttribute("writer", writer);
	}

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public void setAttribute(String name, Object value) {
		if (value == null)
			attributes.remove(name);
		else
			attributes.put(name, value);
	}

	public String get(String name) throws ConversionException {
		return input.get(name);
	}

	public int count(String name) throws ConversionException {
		return input.sizeOf(name);
	}

	public String getAt(String name, int index) throws ConversionException {
		return input.getTruncated(name, index);
	}

	public void put(String name, String value) throws ConversionException {
		writer.put(name, value);
	}

	public void commit() throws ConversionException {
		writer.commitRow();
	}

	public void execute() throws ExecutionException {
		try {
			query.getStatement().validate(new ValidationContext());
		} catch (ExecutionException e) {
			throw e;
		} catch (Exception e) {
			throw new QueryException(e);
		}
		String key = EXECUTESQL;
		if (query.getCommandType() == StatementType.EXECUTE) {
			// a procedure runs the registry's class of its name, with its named arguments as input
			CommandInfo call = (CommandInfo) query.getStatement();
			String name = call.getTableName().toUpperCase();
			key = HarperDbCapabilities.classRegistry.containsKey("COREOPS." + name) ? "COREOPS." + name
					: "RSSBUS.HARPERDBADOOPS." + name;
			if (!HarperDbCapabilities.classRegistry.containsKey(key))
				throw new QueryException(ErrorFactory.format("The procedure {0} does not exist.", call.getTableName()));
			for (ColumnExpr arg : call.getColumns()) {
				ValueNode value = arg.getExpression().getValue();
				if (arg.getName() == null || value == null)
					throw new QueryException("Procedure arguments are written as @Name = value.");
				input.setRaw(arg.getName(), value.getString(null));
			}
		}
		ScriptHandler handler;
		try {
			handler = (ScriptHandler) HarperDbCapabilities.classRegistry.get(key).newInstance();
		} catch (Exception e) {
			throw new ExecutionException("Session", "Cannot create the handler " + key + ": " + ExceptionFormatter.describe(e), e);
		}
		connection.log("Executing: " + query.getSql(), 3);
		handler.execute(this);
	}

	/** The rows of a SELECT or a procedure (a procedure's columns are the names it wrote); null for other statements. */
	public RecordReader getReader() {
		if (query.getCommandType() == StatementType.EXECUTE) {
			LinkedHashSet<String> names = new LinkedHashSet<String>();
			for (ValueStore row : writer.getRows())
				names.addAll(Arrays.asList(row.keys()));
			for (String name : names)
				writer.addColumn(new ColumnDef(name, Types.VARCHAR, 2000));
		} else if (query.getCommandType() != StatementType.SELECT)
			return null;
		return new ListResultSet(writer.getColumns(), writer.getRows(), TypeConverter.forServer(connection));
	}

	/** The rows a write affected, as the handler reported them; -1 for a SELECT. */
	public int getAffectedRows() throws ExecutionException {
		if (query.getCommandType() == StatementType.SELECT)
			return -1;
		int count = 0;
		for (ValueStore row : writer.getRows()) {
			count += StringUtil.parseInt(row.get("@affectedrows"), 0);
			count += StringUtil.parseInt(row.get("affectedrows"), 0);
		}
		return count;
	}
}
