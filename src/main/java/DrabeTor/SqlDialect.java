package DrabeTor;

import java.sql.Types;

/**
 * How statements are written for HarperDB: identifiers in the driver's quotes, literals inline.
 */
public class SqlDialect {
	private String openQuote;
	private String closeQuote;

	public SqlDialect() {
		openQuote = HarperDbCapabilities.capabilities.getProperty(ConnectionProperty.IdentifierOpenQuote, "`");
		closeQuote = HarperDbCapabilities.capabilities.getProperty(ConnectionProperty.IdentifierCloseQuote, "`");
	}

	/** A dialect with these options, or HarperDB's when null. */
	public SqlDialect(DialectOptions options) {
		this();
		if (options != null)
			setOptions(options);
	}

	public void setOptions(DialectOptions options) {
		openQuote = options.openQuote;
		closeQuote = options.closeQuote;
	}

	public String getName() {
		return "HarperDB";
	}

	public SqlDialect clone() {
		SqlDialect copy = new SqlDialect();
		copy.openQuote = openQuote;
		copy.closeQuote = closeQuote;
		return copy;
	}

	public String quoteIdentifier(String name) {
		return openQuote + name.replace(closeQuote, closeQuote + closeQuote) + closeQuote;
	}

	/** A literal: strings and dates quoted with '' for ', numbers and booleans as they are, NULL. */
	public String literal(ValueNode value) {
		if (value.isNull())
			return "NULL";
		Object v = value.getObject();
		switch (value.getType()) {
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.SMALLINT:
		case Types.TINYINT:
		case Types.DOUBLE:
		case Types.FLOAT:
		case Types.REAL:
			return v.toString();
		case Types.DECIMAL:
		case Types.NUMERIC:
			return ((java.math.BigDecimal) v).toPlainString();
		case Types.BOOLEAN:
			return ((Boolean) v).booleanValue() ? "true" : "false";
		case Types.TIMESTAMP:
		case Types.TIME:
		case Types.DATE:
			return quote(v instanceof java.util.Date && !(v instanceof java.sql.Timestamp) && !(v instanceof java.sql.Time)
					&& !(v instanceof java.sql.Date) ? new java.sql.Timestamp(((java.util.Date) v).getTime()).toString() : v.toString());
		default:
			return quote(v.toString());
		}
	}

	private static String quote(String s) {
		return "'" + s.replace("'", "''") + "'";
	}

	public String limit(int limit, int offset) {
		StringBuilder sb = new StringBuilder();
		if (limit >= 0)
			sb.append(" LIMIT ").append(limit);
		if (offset >= 0)
			sb.append(" OFFSET ").append(offset);
		return sb.toString();
	}
}
