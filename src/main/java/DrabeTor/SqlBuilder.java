package DrabeTor;

import java.sql.Types;
import java.util.Collections;
import java.util.Hashtable;

/**
 * Writes a parsed statement as HarperDB SQL: `schema`.`table`, the tables' own column names,
 * literals inline, joins, LIMIT and OFFSET. For a SELECT it also gives the result writer the
 * result columns.
 */
public class SqlBuilder {
	private final SqlDialect dialect;
	private final Hashtable<String, ColumnSet> schemas;
	private final OutputWriter writer;
	private final boolean flatten;
	private final StringBuilder sql = new StringBuilder();
	private CommandInfo command;
	private boolean resolveValues = true;
	private ExpressionStage expressions;

	public SqlBuilder() {
		this(new SqlDialect(), new Hashtable<String, ColumnSet>(), null, false);
	}

	public SqlBuilder(SqlDialect dialect, Hashtable<String, ColumnSet> schemas, OutputWriter writer, boolean flatten) {
		this.dialect = dialect;
		this.schemas = schemas;
		this.writer = writer;
		this.flatten = flatten;
	}

	/** The stage that computes some select items: for those HarperDB is asked for their argument columns. */
	public void setExpressions(ExpressionStage expressions) {
		this.expressions = expressions;
	}

	public String getSql() {
		return sql.toString();
	}

	public void build(HttpRequest statement) throws Exception {
		if (!(statement instanceof CommandInfo))
			throw new QueryException("Only SELECT, INSERT, UPDATE and DELETE statements can be sent to HarperDB.");
		command = (CommandInfo) statement;
		sql.setLength(0);
		switch (command.getType()) {
		case SELECT:
			buildSelect();
			break;
		case INSERT:
			sql.append("INSERT INTO ").append(table(command.getTable(), false)).append(" (");
			for (int i = 0; i < command.getColumns().size(); i++)
				sql.append(i > 0 ? ", " : "").append(dialect.quoteIdentifier(actualName(command.getTable(), command.getColumns().get(i).getName())));
			sql.append(") VALUES (");
			for (int i = 0; i < command.getColumns().size(); i++)
				sql.append(i > 0 ? ", " : "").append(expression(command.getColumns().get(i).getExpression()));
			sql.append(")");
			break;
		case UPDATE:
			sql.append("UPDATE ").append(table(command.getTable(), false)).append(" SET ");
			for (int i = 0; i < command.getColumns().size(); i++) {
				ColumnExpr c = command.getColumns().get(i);
				sql.append(i > 0 ? ", " : "").append(dialect.quoteIdentifier(actualName(command.getTable(), c.getName())))
						.append(" = ").append(expression(c.getExpression()));
			}
			where();
			break;
		case DELETE:
			sql.append("DELETE FROM ").append(table(command.getTable(), false));
			where();
			break;
		default:
			throw new QueryException(ErrorFactory.format("{0} statements cannot be sent to HarperDB.", command.getType()));
		}
	}

	/**
	 * A part of a statement as SQL; with resolveValues off its parameters are written as they were
	 * given instead of their values.
	 */
	String format(HttpRequest statement, Expression e, boolean resolveValues) throws Exception {
		command = statement instanceof CommandInfo ? (CommandInfo) statement : null;
		this.resolveValues = resolveValues;
		try {
			return expression(e);
		} finally {
			this.resolveValues = true;
		}
	}

	/** The whole statement as SQL, its parameters written as given unless resolveValues is set. */
	String format(HttpRequest statement, boolean resolveValues) throws Exception {
		this.resolveValues = resolveValues;
		try {
			build(statement);
		} finally {
			this.resolveValues = true;
		}
		return getSql();
	}

	String formatTable(QueryTemplate t) throws QueryException {
		return table(t, true);
	}

	/** The columns an UPDATE sets to NULL, comma separated; "" for other statements. */
	public String formatNullUpdates(HttpRequest statement) {
		StringBuilder sb = new StringBuilder();
		if (CommandInfo.isType(statement, StatementType.UPDATE))
			for (ColumnExpr c : ((CommandInfo) statement).getColumns()) {
				Expression v = c.getExpression();
				if (v instanceof ValueNode && ((ValueNode) v).isNull())
					sb.append(sb.length() > 0 ? ", " : "").append(dialect.quoteIdentifier(c.getName()));
			}
		return sb.toString();
	}

	private void buildSelect() throws Exception {
		boolean join = !command.getJoins().isEmpty();
		sql.append("SELECT ");
		if (command.isDistinct())
			sql.append("DISTINCT ");
		int n = 0;
		for (ColumnExpr c : command.getColumns()) {
			FunctionDefinition local = expressions == null ? null : expressions.getFunction(c.getExpression());
			if (local != null) {
				for (Expression p : ((FunctionCall) c.getExpression()).getParameters())
					if (p instanceof ColumnExpr)
						sql.append(n++ > 0 ? ", " : "").append(expression(p));
				addColumn(null, c.hasAlias() ? c.getAlias() : c.getName(), null, local.getDataType() == -99 ? Types.VARCHAR : local.getDataType(), null);
				continue;
			}
			sql.append(n++ > 0 ? ", " : "");
			if (c instanceof AllColumnsExpr) {
				ColumnSet cs = c.getTable() == null ? null : schemas.get(c.getTable().getName().toLowerCase());
				if (join && cs != null) {
					// HarperDB numbers repeated names of a star after the named columns, so the
					// star is written out column by column in the order the response is mapped.
					for (int i = 0; i < cs.getColumnCount(); i++)
						sql.append(i > 0 ? ", " : "").append(dialect.quoteIdentifier(c.getTable().getLabel())).append('.')
								.append(dialect.quoteIdentifier(cs.getColumnName(i)));
				} else
					sql.append(c.getQualifier() == null ? "*"
							: dialect.quoteIdentifier(c.getTable() != null ? c.getTable().getLabel() : c.getQualifier()) + ".*");
				if (c.getQualifier() == null) {
					addAllColumns(command.getTable(), join);
					for (Join j : command.getJoins())
						addAllColumns(j.getTable(), join);
				} else if (c.getTable() != null)
					addAllColumns(c.getTable(), join);
			} else if (c.getExpression() != null) {
				String label = c.hasAlias() ? c.getAlias() : c.getName();
				sql.append(expression(c.getExpression())).append(" AS ").append(dialect.quoteIdentifier(label));
				addColumn(null, label, null, computedType(c.getExpression()), null);
			} else {
				sql.append(expression(c));
				if (c.hasAlias())
					sql.append(" AS ").append(dialect.quoteIdentifier(c.getAlias()));
				QueryTemplate t = tableOf(c);
				ColumnSet cs = t == null ? null : schemas.get(t.getName().toLowerCase());
				String name = actualName(t, c.getName());
				String key = c.hasAlias() || !join || t == null ? null : (t.getLabel() + "." + name).toLowerCase();
				addColumn(cs == null ? null : cs.getColumn(name), c.hasAlias() ? c.getAlias() : name, key, Types.VARCHAR, t);
			}
		}
		if (n == 0)
			sql.append("*");
		if (command.getTarget() != null)
			sql.append(" INTO ").append(table(command.getTarget().getTable(), false));
		if (command.getTable() != null)
			sql.append(" FROM ").append(table(command.getTable(), true));
		for (Join j : command.getJoins()) {
			switch (j.getType()) {
			case CROSS:
				sql.append(j.getCondition() == null ? ", " : " INNER JOIN ");
				break;
			case LEFT:
				sql.append(" LEFT JOIN ");
				break;
			case RIGHT:
				sql.append(" RIGHT JOIN ");
				break;
			case FULL:
				sql.append(" FULL OUTER JOIN ");
				break;
			default:
				sql.append(" INNER JOIN ");
			}
			sql.append(table(j.getTable(), true));
			if (j.getCondition() != null)
				sql.append(" ON ").append(expression(j.getCondition()));
		}
		where();
		list(" GROUP BY ", command.getGroupBy());
		list(" ORDER BY ", command.getOrderBy());
		sql.append(dialect.limit(command.getLimit(), command.getOffset()));
	}

	private void where() throws Exception {
		if (command.getWhere() != null)
			sql.append(" WHERE ").append(expression(command.getWhere()));
	}

	private void list(String keyword, ClauseList items) throws Exception {
		for (int i = 0; i < items.size(); i++)
			sql.append(i == 0 ? keyword : ", ").append(expression(items.get(i)));
	}

	private String table(QueryTemplate t, boolean withAlias) throws QueryException {
		if (t.getSchema() == null)
			throw new QueryException(ErrorFactory.format("The table {0} must be named as schema.table.", t.getName()));
		String s = dialect.quoteIdentifier(t.getSchema()) + "." + dialect.quoteIdentifier(t.getName());
		if (withAlias && t.getAlias() != null)
			s += " AS " + dialect.quoteIdentifier(t.getAlias());
		return s;
	}

	/** The table a column belongs to: as parsed, or the one table, or the first whose columns hold it. */
	private QueryTemplate tableOf(ColumnExpr c) {
		if (c.getTable() != null || command == null)
			return c.getTable();
		if (command.getJoins().isEmpty())
			return command.getTable();
		if (has(command.getTable(), c.getName()))
			return command.getTable();
		for (Join j : command.getJoins())
			if (has(j.getTable(), c.getName()))
				return j.getTable();
		return null;
	}

	private boolean has(QueryTemplate t, String column) {
		ColumnSet cs = t == null ? null : schemas.get(t.getName().toLowerCase());
		return cs != null && cs.hasColumn(column);
	}

	private String actualName(QueryTemplate t, String column) {
		ColumnSet cs = t == null ? null : schemas.get(t.getName().toLowerCase());
		return cs == null ? column : cs.getActualName(column);
	}

	private void addAllColumns(QueryTemplate t, boolean join) {
		ColumnSet cs = schemas.get(t.getName().toLowerCase());
		if (cs == null)
			return;
		for (int i = 0; i < cs.getColumnCount(); i++) {
			String name = cs.getColumnName(i);
			addColumn(cs.getColumn(i), name, join ? (t.getLabel() + "." + name).toLowerCase() : null, Types.VARCHAR, t);
		}
	}

	/** A result column; in a join a column without an alias is read from its row key, table.column. */
	private void addColumn(ColumnDef source, String label, String key, int type, QueryTemplate t) {
		if (writer == null)
			return;
		int ordinal = writer.getColumns().length + 1;
		Hashtable info = key == null ? null : new Hashtable(Collections.singletonMap("RowKey", key));
		if (source == null)
			writer.addColumn(new ColumnDef(ordinal, "HarperDB", t == null ? null : t.getSchema(), t == null ? null : t.getName(),
					t == null ? null : t.getAlias(), label, label, type, type == Types.VARCHAR ? 2000 : 20, -1, -1, false, false,
					false, true, true, false, false, null, null, info));
		else
			writer.addColumn(new ColumnDef(ordinal, "HarperDB", source.getSchema(), source.getTable(), t == null ? null : t.getAlias(),
					source.getName(), label, source.getType(), source.getLength(), source.getPrecision(), source.getScale(),
					source.isDbGenerated(), source.isOwnedByDb(), source.isHidden(), source.isNullable(), source.isReadOnly(),
					source.isKey(), source.isAutoIncrement(), source.getDescription(), source.getReference(), info));
	}

	/** The type of a computed select item: counts are BIGINT, sums and averages DOUBLE, literals their own. */
	private int computedType(Expression e) {
		if (e instanceof ValueNode)
			return ((ValueNode) e).getType() == Types.NULL ? Types.VARCHAR : ((ValueNode) e).getType();
		if (e instanceof FunctionCall) {
			String name = ((FunctionCall) e).getName().toUpperCase();
			if (name.startsWith("COUNT"))
				return Types.BIGINT;
			if (name.equals("SUM") || name.equals("AVG"))
				return Types.DOUBLE;
		}
		return Types.VARCHAR;
	}

	private String expression(Expression e) throws Exception {
		if (e instanceof ParameterExpr) {
			if (!resolveValues)
				return ((ParameterExpr) e).getName();
			if (!((ParameterExpr) e).isBound())
				throw new QueryException(ErrorFactory.format("No value was given for parameter {0}.", ((ParameterExpr) e).getName()));
			return dialect.literal(e.getValue());
		}
		if (e instanceof ValueNode)
			return dialect.literal((ValueNode) e);
		if (e instanceof AllColumnsExpr) {
			AllColumnsExpr a = (AllColumnsExpr) e;
			return a.getQualifier() == null ? "*"
					: dialect.quoteIdentifier(a.getTable() != null ? a.getTable().getLabel() : a.getQualifier()) + ".*";
		}
		if (e instanceof ColumnExpr) {
			ColumnExpr c = (ColumnExpr) e;
			String name = flatten && c.isFlattened() ? c.getFullName() : actualName(tableOf(c), c.getName());
			boolean qualify = c.getQualifier() != null || (command != null && !command.getJoins().isEmpty() && c.getTable() != null);
			String q = !qualify ? "" : dialect.quoteIdentifier(c.getTable() != null ? c.getTable().getLabel() : c.getQualifier()) + ".";
			return q + dialect.quoteIdentifier(name);
		}
		if (e instanceof BinaryExpression) {
			BinaryExpression b = (BinaryExpression) e;
			return operand(b.getLeft()) + " " + b.getOperator().getSql() + " " + operand(b.getRight());
		}
		if (e instanceof UnaryExpression) {
			UnaryExpression u = (UnaryExpression) e;
			switch (u.getOperator()) {
			case UnaryExpression.NOT:
				return "NOT " + operand(u.getOperand());
			case UnaryExpression.NEGATE:
				return "-" + operand(u.getOperand());
			case UnaryExpression.IS_NULL:
				return operand(u.getOperand()) + " IS NULL";
			default:
				return operand(u.getOperand()) + " IS NOT NULL";
			}
		}
		if (e instanceof InExpression) {
			InExpression in = (InExpression) e;
			StringBuilder sb = new StringBuilder(operand(in.getOperand())).append(in.isNot() ? " NOT IN (" : " IN (");
			for (int i = 0; i < in.getValues().size(); i++)
				sb.append(i > 0 ? ", " : "").append(expression(in.getValues().get(i)));
			return sb.append(')').toString();
		}
		if (e instanceof FunctionCall) {
			FunctionCall f = (FunctionCall) e;
			StringBuilder sb = new StringBuilder(f.getName()).append('(').append(f.isDistinct() ? "DISTINCT " : "");
			for (int i = 0; i < f.getParameters().size(); i++)
				sb.append(i > 0 ? ", " : "").append(expression(f.getParameters().get(i)));
			return sb.append(')').toString();
		}
		if (e instanceof OrderByItem)
			return expression(((OrderByItem) e).getExpression()) + (((OrderByItem) e).isDescending() ? " DESC" : "");
		throw new QueryException("Cannot write the expression " + e.getClass().getSimpleName() + " as SQL.");
	}

	/** An operand in parentheses when it is itself an operation. */
	private String operand(Expression e) throws Exception {
		String s = expression(e);
		return e instanceof BinaryExpression || e instanceof InExpression || e instanceof UnaryExpression ? "(" + s + ")" : s;
	}
}
