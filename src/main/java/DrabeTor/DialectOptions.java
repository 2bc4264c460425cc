package DrabeTor;

/**
 * How a dialect quotes identifiers. The defaults are HarperDB's backticks.
 */
public class DialectOptions implements Cloneable {
	public static final DialectOptions defaults = new DialectOptions("`", "`");

	public String openQuote;
	public String closeQuote;

	public DialectOptions(String openQuote, String closeQuote) {
		this.openQuote = openQuote;
		this.closeQuote = closeQuote;
	}

	public DialectOptions clone() {
		return new DialectOptions(openQuote, closeQuote);
	}
}
