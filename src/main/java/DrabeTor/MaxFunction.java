package DrabeTor;

/**
 * MAX of a column; HarperDB computes it.
 */
public class MaxFunction extends FunctionDefinition {

	public MaxFunction() {
		this(false);
	}

	public MaxFunction(boolean aggregate) {
		super("MAX", -99, 1, 1, aggregate);
	}
}
