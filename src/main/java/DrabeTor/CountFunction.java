package DrabeTor;

/**
 * COUNT: the number of rows or of non-null values; HarperDB computes it.
 */
public class CountFunction extends FunctionDefinition {

	public CountFunction() {
		this(false);
	}

	public CountFunction(boolean aggregate) {
		super("COUNT", java.sql.Types.BIGINT, 0, 1, aggregate);
	}
}
