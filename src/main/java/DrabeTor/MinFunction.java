package DrabeTor;

/**
 * MIN of a column; HarperDB computes it.
 */
public class MinFunction extends FunctionDefinition {

	public MinFunction() {
		this(false);
	}

	public MinFunction(boolean aggregate) {
		super("MIN", -99, 1, 1, aggregate);
	}
}
