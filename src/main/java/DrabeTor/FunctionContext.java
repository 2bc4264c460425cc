package DrabeTor;

/**
 * Holds the handler that evaluates functions on the driver's side.
 */
public class FunctionContext {
	private static FunctionHandler handler = new FunctionHandler();

	public static void setHandler(FunctionHandler functionHandler) {
		handler = functionHandler;
	}

	public static FunctionHandler getHandler() {
		return handler;
	}
}
