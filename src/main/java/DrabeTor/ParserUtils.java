package DrabeTor;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The SQL parser: statements, table names, clauses and expressions read from a TokenStream.
 */
public class ParserUtils {
	private static final Set<String> KEYWORDS = new HashSet<String>(Arrays.asList("SELECT", "FROM", "WHERE", "GROUP",
			"ORDER", "BY", "HAVING", "LIMIT", "OFFSET", "JOIN", "INNER", "LEFT", "RIGHT", "FULL", "OUTER", "CROSS", "ON",
			"AND", "OR", "NOT", "AS", "SET", "VALUES", "UNION", "INTO", "IS", "IN", "LIKE", "NULL", "ASC", "DESC"));

	/** SELECT [DISTINCT] items FROM table [joins] [WHERE] [GROUP BY] [ORDER BY] [LIMIT n [OFFSET m]]. */
	public static SelectBuilder parseSelect(TokenStream ts, ParseContext ctx) throws Exception {
		SelectBuilder select = new SelectBuilder(ctx);
		ts.expect("SELECT");
		select.distinct = ts.accept("DISTINCT");
		do {
			select.columns.add(parseSelectItem(ts, select));
		} while (ts.accept(","));
		if (ts.accept("FROM")) {
			String[] name = parseTableName(ts, ctx);
			select.tableAlias = name[2];
			select.template = new QueryTemplate(name[0], name[1], name[2]);
			parseJoins(ts, select);
		}
		select.setWhere(parseWhere(ts, select));
		parseGroupBy(select, ts);
		parseOrderBy(select, ts);
		if (ts.accept("LIMIT")) {
			int first = parseCount(ts);
			if (ts.accept(",")) {
				select.offset = first;
				select.limit = parseCount(ts);
			} else
				select.limit = first;
		}
		if (ts.accept("OFFSET"))
			select.offset = parseCount(ts);
		if (!select.joins.isEmpty()) {
			// in a join, * stands for t.* of each table in turn
			for (int i = select.columns.size() - 1; i >= 0; i--) {
				if (!(select.columns.get(i) instanceof AllColumnsExpr) || select.columns.get(i).getQualifier() != null)
					continue;
				select.columns.remove(i);
				for (int j = select.joins.size() - 1; j >= -1; j--)
					select.columns.add(i, new AllColumnsExpr((j < 0 ? select.template : select.joins.get(j).getTable()).getLabel()));
			}
		}
		bindColumns(select);
		return select;
	}

	/** INSERT INTO table (columns) VALUES (values). */
	public static CommandInfo parseInsert(TokenStream ts, ParseContext ctx) throws Exception {
		CommandInfo insert = new CommandInfo(ctx, StatementType.INSERT);
		ts.expect("INSERT");
		ts.accept("INTO");
		String[] name = parseTableName(ts, ctx);
		insert.template = new QueryTemplate(name[0], name[1], name[2]);
		List<String> names = new ArrayList<String>();
		ts.expect("(");
		do {
			names.add(parseName(ts));
		} while (ts.accept(","));
		ts.expect(")");
		ts.expect("VALUES");
		ts.expect("(");
		for (int i = 0; i < names.size(); i++) {
			if (i > 0)
				ts.expect(",");
			insert.columns.add(new ColumnExpr(names.get(i), parseExpression(ts, insert)));
		}
		ts.expect(")");
		bindColumns(insert);
		return insert;
	}

	/** UPDATE table SET column = value, ... [WHERE ...]. */
	public static CommandInfo parseUpdate(TokenStream ts, ParseContext ctx) throws Exception {
		CommandInfo update = new CommandInfo(ctx, StatementType.UPDATE);
		ts.expect("UPDATE");
		String[] name = parseTableName(ts, ctx);
		update.tableAlias = name[2];
		update.template = new QueryTemplate(name[0], name[1], name[2]);
		ts.expect("SET");
		do {
			String column = parseName(ts);
			if (ts.accept("."))
				column = parseName(ts);
			ts.expect("=");
			update.columns.add(new ColumnExpr(column, parseExpression(ts, update)));
		} while (ts.accept(","));
		update.setWhere(parseWhere(ts, update));
		bindColumns(update);
		return update;
	}

	/** EXEC name [args], CALL name(args) or {call name(args)}: a procedure call; each argument may be @name = value. */
	public static CommandInfo parseExec(TokenStream ts, ParseContext ctx) throws Exception {
		CommandInfo exec = new CommandInfo(ctx, StatementType.EXECUTE);
		boolean escaped = ts.accept("{");
		Token kw = ts.next();
		if (!kw.equals("EXEC") && !kw.equals("EXECUTE") && !kw.equals("CALL"))
			throw ts.error(ErrorFactory.format("Expected EXEC or CALL but found {0}.", kw.toString()));
		String schema = null;
		String name = parseName(ts);
		if (ts.accept(".")) {
			schema = name;
			name = parseName(ts);
		}
		exec.template = new QueryTemplate(schema, name, null);
		boolean paren = ts.accept("(");
		if (!(paren && ts.peek().equals(")")) && !ts.peek().isEmpty() && !ts.peek().equals("}")) {
			do {
				String param = null;
				if (ts.peek().type == Token.WORD && ts.peek().text.startsWith("@")) {
					param = ts.next().text.substring(1);
					ts.expect("=");
				}
				exec.columns.add(new ColumnExpr(param, parseExpression(ts, exec)));
			} while (ts.accept(","));
		}
		if (paren)
			ts.expect(")");
		if (escaped)
			ts.expect("}");
		return exec;
	}

	/** [schema.]table [[AS] alias]: returns {schema, table, alias}. */
	public static String[] parseTableName(TokenStream ts, ParseContext ctx) throws Exception {
		String[] result = new String[3];
		result[1] = parseName(ts);
		if (ts.accept(".")) {
			result[0] = result[1];
			result[1] = parseName(ts);
		}
		if (ts.accept("AS"))
			result[2] = parseName(ts);
		else if (isAlias(ts.peek()))
			result[2] = ts.next().text;
		return result;
	}

	public static Expression parseWhere(TokenStream ts, HttpRequest statement) throws Exception {
		if (!ts.accept("WHERE"))
			return null;
		return parseExpression(ts, statement);
	}

	public static void parseGroupBy(CommandInfo command, TokenStream ts) throws Exception {
		if (!ts.accept("GROUP"))
			return;
		ts.expect("BY");
		do {
			command.getGroupBy().add(parseExpression(ts, command));
		} while (ts.accept(","));
	}

	public static void parseOrderBy(SelectBuilder select, TokenStream ts) throws Exception {
		if (!ts.accept("ORDER"))
			return;
		ts.expect("BY");
		do {
			Expression e = parseExpression(ts, select);
			boolean desc = ts.accept("DESC");
			if (!desc)
				ts.accept("ASC");
			select.getOrderBy().add(new OrderByItem(e, desc));
		} while (ts.accept(","));
	}

	/** Steps over comment tokens before the next token. */
	public static void skipComments(HttpRequest statement, TokenStream ts) {
		while (ts.peek().type == Token.COMMENT)
			ts.next();
	}

	/** Reads one expression: OR, AND, NOT, comparisons, IS [NOT] NULL, [NOT] IN, [NOT] LIKE, arithmetic. */
	public static Expression parseExpression(TokenStream ts, HttpRequest statement) throws Exception {
		Expression left = parseAnd(ts, statement);
		while (ts.accept("OR"))
			left = new BinaryExpression(left, BinaryOperator.Or, parseAnd(ts, statement));
		return left;
	}

	private static Expression parseAnd(TokenStream ts, HttpRequest statement) throws Exception {
		Expression left = parseNot(ts, statement);
		while (ts.accept("AND"))
			left = new BinaryExpression(left, BinaryOperator.And, parseNot(ts, statement));
		return left;
	}

	private static Expression parseNot(TokenStream ts, HttpRequest statement) throws Exception {
		if (ts.accept("NOT"))
			return new UnaryExpression(UnaryExpression.NOT, parseNot(ts, statement));
		return parseComparison(ts, statement);
	}

	private static Expression parseComparison(TokenStream ts, HttpRequest statement) throws Exception {
		Expression left = parseAdditive(ts, statement);
		Token t = ts.peek();
		if (t.equals("IS")) {
			ts.next();
			boolean not = ts.accept("NOT");
			ts.expect("NULL");
			return new UnaryExpression(not ? UnaryExpression.IS_NOT_NULL : UnaryExpression.IS_NULL, left);
		}
		boolean not = false;
		if (t.equals("NOT")) {
			ts.next();
			not = true;
			t = ts.peek();
			if (!t.equals("IN") && !t.equals("LIKE"))
				throw ts.error(ErrorFactory.format("Expected IN or LIKE after NOT but found {0}.", t.toString()));
		}
		if (ts.accept("IN")) {
			ts.expect("(");
			ColumnList<Expression> values = new ColumnList<Expression>();
			do {
				values.add(parseAdditive(ts, statement));
			} while (ts.accept(","));
			ts.expect(")");
			return new InExpression(left, values, not);
		}
		if (ts.accept("LIKE"))
			return new BinaryExpression(left, not ? BinaryOperator.NotLike : BinaryOperator.Like, parseAdditive(ts, statement));
		BinaryOperator op = null;
		if (t.equals("="))
			op = BinaryOperator.Equal;
		else if (t.equals("<>") || t.equals("!="))
			op = BinaryOperator.NotEqual;
		else if (t.equals("<"))
			op = BinaryOperator.Less;
		else if (t.equals("<="))
			op = BinaryOperator.LessEqual;
		else if (t.equals(">"))
			op = BinaryOperator.Greater;
		else if (t.equals(">="))
			op = BinaryOperator.GreaterEqual;
		if (op == null)
			return left;
		ts.next();
		return new BinaryExpression(left, op, parseAdditive(ts, statement));
	}

	private static Expression parseAdditive(TokenStream ts, HttpRequest statement) throws Exception {
		Expression left = parseMultiplicative(ts, statement);
		while (true) {
			if (ts.accept("+"))
				left = new BinaryExpression(left, BinaryOperator.Add, parseMultiplicative(ts, statement));
			else if (ts.accept("-"))
				left = new BinaryExpression(left, BinaryOperator.Subtract, parseMultiplicative(ts, statement));
			else if (ts.accept("||"))
				left = new BinaryExpression(left, BinaryOperator.Concat, parseMultiplicative(ts, statement));
			else
				return left;
		}
	}

	private static Expression parseMultiplicative(TokenStream ts, HttpRequest statement) throws Exception {
		Expression left = parseUnary(ts, statement);
		while (true) {
			if (ts.accept("*"))
				left = new BinaryExpression(left, BinaryOperator.Multiply, parseUnary(ts, statement));
			else if (ts.accept("/"))
				left = new BinaryExpression(left, BinaryOperator.Divide, parseUnary(ts, statement));
			else if (ts.accept("%"))
				left = new BinaryExpression(left, BinaryOperator.Modulo, parseUnary(ts, statement));
			else
				return left;
		}
	}

	private static Expression parseUnary(TokenStream ts, HttpRequest statement) throws Exception {
		if (ts.accept("-")) {
			Expression e = parseUnary(ts, statement);
			ValueNode v = e instanceof ValueNode ? (ValueNode) e : null;
			if (v != null && v.getObject() instanceof Number)
				return numberLiteral("-" + v.getString(""));
			return new UnaryExpression(UnaryExpression.NEGATE, e);
		}
		ts.accept("+");
		return parsePrimary(ts, statement);
	}

	private static Expression parsePrimary(TokenStream ts, HttpRequest statement) throws Exception {
		Token t = ts.next();
		switch (t.type) {
		case Token.STRING:
			return new ValueNode(Types.VARCHAR, t.text);
		case Token.NUMBER:
			return numberLiteral(t.text);
		case Token.PARAMETER:
			return statement.getParseContext().newParameter();
		case Token.END:
			throw ts.error("The statement ended where an expression was expected.");
		case Token.SYMBOL:
			if (t.equals("(")) {
				Expression e = parseExpression(ts, statement);
				ts.expect(")");
				return e;
			}
			throw ts.error(ErrorFactory.format("Unexpected {0}.", t.text));
		default:
			break;
		}
		if (t.type == Token.WORD) {
			if (t.equals("NULL"))
				return new ValueNode(Types.NULL, null);
			if (t.equals("TRUE") || t.equals("FALSE"))
				return new ValueNode(Types.BOOLEAN, Boolean.valueOf(t.text.equalsIgnoreCase("TRUE")));
			if (ts.peek().equals("("))
				return parseFunction(t.text, ts, statement);
			if (KEYWORDS.contains(t.text.toUpperCase()))
				throw ts.error(ErrorFactory.format("Unexpected keyword {0}.", t.text));
		}
		String name = t.text;
		if (ts.accept(".")) {
			if (ts.accept("*"))
				return new AllColumnsExpr(name);
			return new ColumnExpr(name, parseName(ts));
		}
		return new ColumnExpr((String) null, name);
	}

	private static Expression parseFunction(String name, TokenStream ts, HttpRequest statement) throws Exception {
		ts.expect("(");
		ColumnList<Expression> args = new ColumnList<Expression>();
		boolean distinct = ts.accept("DISTINCT");
		if (ts.accept("*"))
			args.add(new AllColumnsExpr(null));
		else if (!ts.peek().equals(")")) {
			do {
				args.add(parseExpression(ts, statement));
			} while (ts.accept(","));
		}
		ts.expect(")");
		ExpressionHandler handler = QueryContext.getHandler();
		FunctionCall f = handler != null ? handler.createFunction(name, args) : new FunctionCall(name, args);
		f.setDistinct(distinct);
		return f;
	}

	private static ValueNode numberLiteral(String text) {
		if (text.indexOf('.') >= 0 || text.indexOf('e') >= 0 || text.indexOf('E') >= 0)
			return new ValueNode(Types.DOUBLE, Double.valueOf(text));
		long v = Long.parseLong(text);
		if (v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE)
			return new ValueNode(Types.INTEGER, Integer.valueOf((int) v));
		return new ValueNode(Types.BIGINT, Long.valueOf(v));
	}

	private static ColumnExpr parseSelectItem(TokenStream ts, CommandInfo select) throws Exception {
		Expression e;
		if (ts.accept("*"))
			e = new AllColumnsExpr(null);
		else
			e = parseExpression(ts, select);
		String alias = null;
		if (ts.accept("AS"))
			alias = parseName(ts);
		else if (isAlias(ts.peek()))
			alias = ts.next().text;
		ColumnExpr item;
		if (e instanceof ColumnExpr)
			item = (ColumnExpr) e;
		else
			item = new ColumnExpr(alias != null ? alias : e instanceof FunctionCall ? ((FunctionCall) e).getName() : "expr", e);
		item.setAlias(alias);
		return item;
	}

	private static void parseJoins(TokenStream ts, CommandInfo select) throws Exception {
		while (true) {
			JoinType type;
			if (ts.accept(","))
				type = JoinType.CROSS;
			else if (ts.accept("JOIN"))
				type = JoinType.INNER;
			else if (ts.accept("INNER"))
				type = JoinType.INNER;
			else if (ts.accept("LEFT"))
				type = JoinType.LEFT;
			else if (ts.accept("RIGHT"))
				type = JoinType.RIGHT;
			else if (ts.accept("FULL"))
				type = JoinType.FULL;
			else if (ts.accept("CROSS"))
				type = JoinType.CROSS;
			else
				return;
			if (type != JoinType.CROSS || ts.current().equals("CROSS")) {
				ts.accept("OUTER");
				if (!ts.current().equals("JOIN"))
					ts.expect("JOIN");
			}
			String[] name = parseTableName(ts, select.getParseContext());
			QueryTemplate table = new QueryTemplate(name[0], name[1], name[2]);
			Expression on = null;
			if (ts.accept("ON"))
				on = parseExpression(ts, select);
			else if (type != JoinType.CROSS)
				throw ts.error("Expected ON after the joined table.");
			select.joins.add(new Join(type, table, on));
		}
	}

	/** Points each column at the table its qualifier names, or at the only table. */
	static void bindColumns(final CommandInfo command) throws Exception {
		final List<String> labels = new ArrayList<String>();
		command.accept(new ExpressionVisitor() {
			public void visit(Expression expression) throws Exception {
				if (!(expression instanceof ColumnExpr))
					return;
				ColumnExpr c = (ColumnExpr) expression;
				if (c.getQualifier() == null) {
					if (command.getJoins().isEmpty() && c.getExpression() == null)
						c.setTable(command.getTable());
					return;
				}
				List<QueryTemplate> tables = new ArrayList<QueryTemplate>();
				if (command.getTable() != null)
					tables.add(command.getTable());
				for (Join j : command.getJoins())
					tables.add(j.getTable());
				for (QueryTemplate t : tables)
					if (c.getQualifier().equalsIgnoreCase(t.getLabel())) {
						c.setTable(t);
						return;
					}
				throw new QueryException(ErrorFactory.format("Unknown table or alias {0}.", c.getQualifier()));
			}

			public void visitTable(QueryTemplate table) throws Exception {
				String label = table.getLabel() == null ? "" : table.getLabel().toLowerCase();
				if (labels.contains(label))
					throw new QueryException(ErrorFactory.format("The table name or alias {0} is used twice.", table.getLabel()));
				labels.add(label);
			}
		});
	}

	private static int parseCount(TokenStream ts) throws Exception {
		Token t = ts.next();
		if (t.type != Token.NUMBER)
			throw ts.error(ErrorFactory.format("Expected a number but found {0}.", t.toString()));
		return Integer.parseInt(t.text);
	}

	private static String parseName(TokenStream ts) throws Exception {
		Token t = ts.next();
		if (t.type != Token.WORD && t.type != Token.QUOTED_NAME)
			throw ts.error(ErrorFactory.format("Expected a name but found {0}.", t.toString()));
		return t.text;
	}

	private static boolean isAlias(Token t) {
		return t.type == Token.QUOTED_NAME || (t.type == Token.WORD && !KEYWORDS.contains(t.text.toUpperCase()));
	}
}
