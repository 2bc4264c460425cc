package DrabeTor;

/**
 * Runs a statement in a rewritten form when the rewrite applies: rewrite gives the new statement,
 * or null to leave the statement to the caller.
 */
public abstract class QueryRewriter {
	protected final CommandInfo prototype;
	protected final QueryOptions options;
	private FunctionRegistry registry;

	protected QueryRewriter(CommandInfo prototype, QueryOptions options) {
		this.prototype = prototype;
		this.options = options;
	}

	protected abstract CommandInfo rewrite(CommandInfo command) throws Exception;

	/** The rows of the rewritten statement, or null when it does not apply. */
	protected RecordReader execute(ServiceContext context, CommandInfo command) throws Exception {
		CommandInfo rewritten = rewrite(command);
		return rewritten == null ? null : context.execute(rewritten, rewritten.getTable(), null);
	}

	/** The function a call resolves to on the connection, or null when the expression is no call. */
	protected FunctionDefinition findFunction(Expression expression) throws Exception {
		if (!(expression instanceof FunctionCall))
			return null;
		if (registry == null)
			registry = new FunctionRegistry(options.connection);
		return registry.createFunction((FunctionCall) expression);
	}

	protected boolean isExcluded(FunctionDefinition function) {
		return StringUtil.indexOf(options.excludedFunctions, function.getName()) != -1;
	}
}
