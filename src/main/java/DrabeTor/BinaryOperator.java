package DrabeTor;

/**
 * The operators of a BinaryExpression, with their SQL text.
 */
public enum BinaryOperator {
	And("AND"), Or("OR"), Equal("="), NotEqual("<>"), Less("<"), LessEqual("<="), Greater(">"),
	GreaterEqual(">="), Like("LIKE"), NotLike("NOT LIKE"), Add("+"), Subtract("-"), Multiply("*"),
	Divide("/"), Modulo("%"), Concat("||");

	private final String sql;

	BinaryOperator(String sql) {
		this.sql = sql;
	}

	public String getSql() {
		return sql;
	}
}
