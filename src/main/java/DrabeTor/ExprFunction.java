package DrabeTor;

/**
 * EXPR(value): an expression the query treats as one value; it gives the value itself.
 */
public class ExprFunction extends Function {

	public ExprFunction() {
		this(false);
	}

	public ExprFunction(boolean aggregate) {
		super("EXPR", -99, 1, 1, aggregate);
	}

	public Object evaluate(Object[] args) throws Exception {
		checkArgs(args);
		return args[0];
	}
}
