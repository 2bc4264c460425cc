package DrabeTor;

import java.sql.Types;
import java.util.Arrays;
import java.util.HashSet;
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
	private RecordReader metadataRows;

	public StatementSession(Schema connection, QueryContext query, Object[] parameters) throws ExecutionException {
		this.connection = connection;
		this.query = query;
		bind(query, parameters);
		setAttribute("connection", connection);
		setAttribute("query", query);
		setAttribute("config", connection.createConfig());
		setAttribute("writer", writer);
	}

	private static void bind(QueryContext query, Object[] parameters) {
		List<ParameterExpr> marks = query.getStatement().getParseContext().getParameters();
		for (int i = 0; i < marks.size() && parameters != null && i < parameters.length; i++)
			marks.get(i).bind(ValueNode.of(parameters[i]));
	}

	/**
	 * Runs an INSERT, UPDATE or DELETE for each set of parameters as one bulk write: each set gives a
	 * row (the columns written and the WHERE clause's column = value terms) in the connection's
	 * result store under a temporary table that the statement's returning names, and the EXECUTESQL
	 * handler sends all rows in one operation. Gives a count per row from LastResultInfo: 1 for a
	 * row written, Statement.EXECUTE_FAILED for a row HarperDB skipped.
	 */
	public static int[] executeBatch(Schema connection, QueryContext query, List<Object[]> batch) throws ExecutionException {
		StatementType type = query.getCommandType();
		if (type != StatementType.INSERT && type != StatementType.UPDATE && type != StatementType.DELETE)
			throw new QueryException("Only INSERT, UPDATE and DELETE statements run in a batch.");
		CommandInfo statement = (CommandInfo) query.getStatement();
		CommandInfo source = new CommandInfo(statement.getParseContext());
		source.template = new QueryTemplate(statement.getTableName() + "#Temp");
		ResultStore store = connection.getResultStore();
		store.resetTable(source.getTableName());
		ValueStore[] rows = new ValueStore[batch.size()];
		for (int i = 0; i < rows.length; i++) {
			bind(query, batch.get(i));
			rows[i] = new ResultRowImpl();
			for (ColumnExpr c : statement.getColumns())
				rows[i].setDefault(c.getName(), valueOf(c.getExpression()));
			addKeyTerms(statement.getWhere(), rows[i]);
			store.addRow(source.getTableName(), rows[i]);
		}
		statement.setReturning(source);
		try {
			new StatementSession(connection, query, null).execute();
		} finally {
			statement.setReturning(null);
		}
		connection.setLastWrite(query);
		String id = store.getColumns("LastResultInfo")[0].getName();
		HashSet<String> skipped = new HashSet<String>();
		for (ValueStore r : store.getRows("LastResultInfo"))
			if (!StringUtil.parseBoolean(r.get("Success"), true))
				skipped.add(r.get(id));
		int[] counts = new int[rows.length];
		for (int i = 0; i < rows.length; i++)
			counts[i] = skipped.contains(rows[i].get(id)) ? java.sql.Statement.EXECUTE_FAILED : 1;
		return counts;
	}

	/** The WHERE clause of a batch UPDATE or DELETE: column = value terms joined by AND. */
	private static void addKeyTerms(Expression where, ValueStore row) throws ExecutionException {
		BinaryExpression b = where instanceof BinaryExpression ? (BinaryExpression) where : null;
		if (where == null)
			return;
		if (b != null && b.getOperator() == BinaryOperator.And) {
			addKeyTerms(b.getLeft(), row);
			addKeyTerms(b.getRight(), row);
		} else if (b != null && b.getOperator() == BinaryOperator.Equal && b.getLeft() instanceof ColumnExpr)
			row.setDefault(((ColumnExpr) b.getLeft()).getName(), valueOf(b.getRight()));
		else
			throw new QueryException("The WHERE clause of a batch holds only column = value terms joined by AND.");
	}

	private static String valueOf(Expression e) throws QueryException {
		if (e.getValue() == null)
			throw new QueryException("A batch writes only values and ? parameters.");
		return e.getValue().getString(null);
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

	/** Gives a procedure the named input value (a CallableStatement's setter by name). */
	public void setInput(String name, Object value) throws ConversionException {
		input.setDefault(name, ValueNode.of(value).getString(null));
	}

	public void put(String name, String value) throws ConversionException {
		writer.put(name, value);
	}

	public void commit() throws ConversionException {
		writer.commitRow();
	}

	public void execute() throws ExecutionException {
		QueryTemplate table = query.getTable();
		if (table != null && table.getSchema() == null && table.getName().toLowerCase().startsWith("sys_")) {
			// the driver's own tables: SysTablesProvider answers instead of HarperDB
			try {
				metadataRows = new SysTablesProvider(connection).executeQuery(new FeatureItem(query), null, 0);
			} catch (ExecutionException e) {
				throw e;
			} catch (Exception e) {
				throw new ExecutionException("Metadata", StringUtil.getMessage(e), e);
			}
			return;
		}
		validate(query);
		String key = EXECUTESQL;
		if (query.getCommandType() == StatementType.EXECUTE) {
			// a procedure runs the registry's class of its name, with its arguments as input: by name,
			// or by position in the order HarperDbCapabilities.procedureInputs declares
			CommandInfo call = (CommandInfo) query.getStatement();
			String name = call.getTableName().toUpperCase();
			key = HarperDbCapabilities.classRegistry.containsKey("COREOPS." + name) ? "COREOPS." + name
					: "RSSBUS.HARPERDBADOOPS." + name;
			if (!HarperDbCapabilities.classRegistry.containsKey(key))
				throw new QueryException(ErrorFactory.format("The procedure {0} does not exist.", call.getTableName()));
			Object[][] inputs = HarperDbCapabilities.procedureInputs.get(key);
			for (int i = 0; i < call.getColumns().size(); i++) {
				ColumnExpr arg = call.getColumns().get(i);
				ValueNode value = arg.getExpression().getValue();
				String param = arg.getName() != null ? arg.getName()
						: inputs != null && i < inputs.length ? (String) inputs[i][0] : null;
				if (param == null || value == null)
					throw new QueryException(ErrorFactory.format("The procedure {0} takes no argument {1}.",
							call.getTableName(), String.valueOf(i + 1)));
				input.setRaw(param, value.getString(null));
			}
			if (key.equals(EXECUTESQL)) {
				// ExecuteSQL runs its SQL input in place of the call
				if (StringUtil.isEmpty(input.get("SQL")))
					throw new QueryException("The SQL input of ExecuteSQL is required.");
				QueryContext sql = QueryContext.parse(input.get("SQL"));
				validate(sql);
				setAttribute("query", sql);
			}
		}
		ScriptHandler handler;
		try {
			handler = (ScriptHandler) HarperDbCapabilities.classRegistry.get(key).newInstance();
		} catch (Exception e) {
			throw new ExecutionException("Session", "Cannot create the handler " + key + ": " + ExceptionFormatter.describe(e), e);
		}
		connection.log("Executing: " + query.getSql(), 3);
		QueryStat stat = QueryStats.begin(String.valueOf(System.identityHashCode(connection)), query.getSql());
		try {
			handler.execute(this);
			stat.affectedRows = getAffectedRows();
		} finally {
			QueryStats.end(stat);
		}
	}

	private static void validate(QueryContext query) throws ExecutionException {
		try {
			query.getStatement().validate(new ValidationContext());
		} catch (ExecutionException e) {
			throw e;
		} catch (Exception e) {
			throw new QueryException(e);
		}
	}

	/** The rows of a SELECT or a procedure (a procedure's columns are the names it wrote); null for other statements. */
	public RecordReader getReader() {
		if (metadataRows != null)
			return metadataRows;
		// ExecuteSQL's statement answers as that statement
		StatementType type = ((QueryContext) getAttribute("query")).getCommandType();
		if (type == StatementType.EXECUTE) {
			LinkedHashSet<String> names = new LinkedHashSet<String>();
			for (ValueStore row : writer.getRows())
				names.addAll(Arrays.asList(row.keys()));
			for (String name : names)
				writer.addColumn(new ColumnDef(name, Types.VARCHAR, 2000));
		} else if (type != StatementType.SELECT)
			return null;
		return new ListResultSet(writer.getColumns(), writer.getRows(), TypeConverter.forServer(connection));
	}

	/** The rows a write affected, as the handler reported them; -1 for a SELECT. */
	public int getAffectedRows() throws ExecutionException {
		if (((QueryContext) getAttribute("query")).getCommandType() == StatementType.SELECT)
			return -1;
		int count = 0;
		for (ValueStore row : writer.getRows()) {
			count += StringUtil.parseInt(row.get("@affectedrows"), 0);
			count += StringUtil.parseInt(row.get("affectedrows"), 0);
		}
		return count;
	}
}
