package DrabeTor;

/**
 * Evaluates a function call on the driver's side: only functions the driver implements can be.
 */
public class FunctionHandler {

	public Object evaluate(FunctionDefinition function, Object[] arguments) throws Exception {
		if (!(function instanceof Function))
			throw new ConversionException("Functions",
					ErrorFactory.format("The function {0} is evaluated by HarperDB, not by the driver.", function.getName()));
		return ((Function) function).evaluate(arguments);
	}
}
