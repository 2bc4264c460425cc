package DrabeTor;

/**
 * Finds the definition behind a function name or call.
 */
public interface FunctionResolver {
	/** Type 1 looks in the driver's functions, 2 in the server's, 0 in both. */
	FunctionDefinition getFunction(String name, int type) throws Exception;

	FunctionDefinition resolveFunction(FunctionCall call) throws Exception;

	FunctionDefinition createFunction(FunctionCall call) throws Exception;

	void registerFunction(FunctionDefinition function) throws Exception;

	boolean isAggregate(String name, FunctionCall call);
}
