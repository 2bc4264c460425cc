package DrabeTor;

/**
 * Creates the expression nodes the parser reads; QueryContext uses the handler set for the driver.
 */
public class ExpressionHandler {

	public FunctionCall createFunction(String name, ColumnList<Expression> arguments) {
		return new FunctionCall(name, arguments);
	}
}
