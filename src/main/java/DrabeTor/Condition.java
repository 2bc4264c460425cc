package DrabeTor;

/**
 * A restriction of a static table: the column equals the value.
 */
public class Condition {
	public final String column;
	public final String value;

	public Condition(String column, String value) {
		this.column = column;
		this.value = value;
	}
}
