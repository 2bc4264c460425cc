package DrabeTor;

/**
 * AVG of a column; HarperDB computes it.
 */
public class AvgFunction extends FunctionDefinition {

	public AvgFunction() {
		this(false);
	}

	public AvgFunction(boolean aggregate) {
		super("AVG", java.sql.Types.DOUBLE, 1, 1, aggregate);
	}
}
