package DrabeTor;

/**
 * SYSTEM_VARIABLE(name): the value of a system variable such as @@version.
 */
public class SystemVariableFunction extends FunctionDefinition {

	public SystemVariableFunction() {
		this(false);
	}

	public SystemVariableFunction(boolean aggregate) {
		super("SYSTEM_VARIABLE", java.sql.Types.VARCHAR, 1, 1, aggregate);
	}
}
