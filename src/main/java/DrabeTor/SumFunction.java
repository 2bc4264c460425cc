package DrabeTor;

/**
 * SUM of a column; HarperDB computes it.
 */
public class SumFunction extends FunctionDefinition {

	public SumFunction() {
		this(false);
	}

	public SumFunction(boolean aggregate) {
		super("SUM", -99, 1, 1, aggregate);
	}
}
