package DrabeTor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A parsed SQL statement (the ParsedQuery of the commands): parse a text, then read its kind and
 * its statement.
 */
public class QueryContext {
	private static final Pattern CACHE_HINT = Pattern.compile("/\\*\\+\\s*(CACHE\\b.*?)\\*/",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static ExpressionHandler handler;
	private final HttpRequest statement;

	public QueryContext(HttpRequest statement) {
		this.statement = statement;
	}

	public static void setHandler(ExpressionHandler expressionHandler) {
		handler = expressionHandler;
	}

	public static ExpressionHandler getHandler() {
		return handler;
	}

	/** Parses one statement: SELECT, INSERT, UPDATE, DELETE, EXEC/CALL, SET or a transaction keyword. */
	public static QueryContext parse(String sql) throws QueryException {
		ParseContext ctx = new ParseContext(sql);
		TokenStream ts = new TokenStream(sql);
		Token first = ts.peek();
		HttpRequest statement;
		try {
			if (first.equals("SELECT"))
				statement = ParserUtils.parseSelect(ts, ctx);
			else if (first.equals("INSERT"))
				statement = ParserUtils.parseInsert(ts, ctx);
			else if (first.equals("UPDATE"))
				statement = ParserUtils.parseUpdate(ts, ctx);
			else if (first.equals("DELETE")) {
				SelectStatement delete = new SelectStatement(ts, ctx);
				delete.setType(StatementType.DELETE);
				ParserUtils.bindColumns(delete);
				statement = delete;
			} else if (first.equals("EXEC") || first.equals("EXECUTE") || first.equals("CALL") || first.equals("{"))
				statement = ParserUtils.parseExec(ts, ctx);
			else if (first.equals("SET"))
				statement = new SetStatement(ts, ctx);
			else if (first.isEmpty())
				throw new QueryException("The statement is empty.");
			else
				statement = new TransactionStatement(ts, ctx);
			ts.accept(";");
			if (!ts.atEnd())
				throw ts.error(ErrorFactory.format("Unexpected {0}.", ts.peek().text));
		} catch (QueryException e) {
			throw e;
		} catch (Exception e) {
			throw new QueryException(e);
		}
		return new QueryContext(statement);
	}

	public HttpRequest getStatement() {
		return statement;
	}

	public String getSql() {
		return statement.getParseContext() == null ? null : statement.getParseContext().getSql();
	}

	public QueryTemplate getTable() {
		return statement.getTable();
	}

	/** The statement's select list, tables and clauses; null for a SET or transaction statement. */
	public CommandInfo getSelection() {
		return statement instanceof CommandInfo ? (CommandInfo) statement : null;
	}

	/** The text of a cache hint, a comment opening with "/*+ CACHE", from CACHE on; else null. */
	public String getCacheHint() {
		Matcher m = CACHE_HINT.matcher(getSql() == null ? "" : getSql());
		return m.find() ? m.group(1).trim() : null;
	}

	public StatementType getCommandType() {
		if (statement instanceof CommandInfo)
			return ((CommandInfo) statement).getType();
		if (statement instanceof SetStatement)
			return StatementType.SET;
		return StatementType.TRANSACTION;
	}

	public CommandInfo getSelect() {
		return command(StatementType.SELECT);
	}

	public CommandInfo getInsert() {
		return command(StatementType.INSERT);
	}

	public CommandInfo getUpdate() {
		return command(StatementType.UPDATE);
	}

	public CommandInfo getDelete() {
		return command(StatementType.DELETE);
	}

	private CommandInfo command(StatementType type) {
		return getCommandType() == type ? (CommandInfo) statement : null;
	}

	/** What a sync status entry must match to be listed for this statement: its table. */
	public SyncCriteria getSyncCriteria() {
		return new SyncCriteria(statement.getTableName());
	}
}
