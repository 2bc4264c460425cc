package DrabeTor;

import java.util.List;

/**
 * Writes parts of a parsed statement as SQL text, as the driver sends them to HarperDB. Unless its
 * options resolve values, parameters are written as they were given (?1, ?2 ..).
 */
public class QueryFormatter implements Cloneable {
	private static final QueryFormatter defaultFormatter = new QueryFormatter();

	private FormatOptions options = new FormatOptions();

	/** The shared formatter; change a clone of it, not it. */
	public static QueryFormatter getDefault() {
		return defaultFormatter;
	}

	public QueryFormatter clone() {
		try {
			QueryFormatter copy = (QueryFormatter) super.clone();
			copy.options = (FormatOptions) options.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public FormatOptions getOptions() {
		return options;
	}

	public void setOptions(FormatOptions options) {
		this.options = options;
	}

	public String formatColumns(List<? extends Expression> columns) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Expression c : columns) {
			sb.append(sb.length() > 0 ? ", " : "");
			if (c instanceof ColumnExpr && ((ColumnExpr) c).getExpression() != null) {
				sb.append(format(((ColumnExpr) c).getExpression())).append(" AS ").append(c.getName());
			} else {
				sb.append(format(c));
				if (c.hasAlias())
					sb.append(" AS ").append(c.getAlias());
			}
		}
		return sb.toString();
	}

	public String formatTable(QueryTemplate table) throws Exception {
		return table == null ? "" : new SqlBuilder().formatTable(table);
	}

	/** The condition, or "" for none. */
	public String formatCriteria(Expression criteria) throws Exception {
		return criteria == null ? "" : format(criteria);
	}

	public String formatOrderBy(ClauseList items) throws Exception {
		return formatList(items);
	}

	public String formatGroupBy(ClauseList items) throws Exception {
		return formatList(items);
	}

	/** The number, or "" when it is not set (negative). */
	public String formatNumber(int n) {
		return n < 0 ? "" : Integer.toString(n);
	}

	public String formatStatement(HttpRequest statement) throws Exception {
		return new SqlBuilder().format(statement, options.getResolveValues());
	}

	private String formatList(ClauseList items) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Expression e : items)
			sb.append(sb.length() > 0 ? ", " : "").append(format(e));
		return sb.toString();
	}

	private String format(Expression e) throws Exception {
		return new SqlBuilder().format(null, e, options.getResolveValues());
	}
}
