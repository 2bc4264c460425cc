package DrabeTor;

/**
 * A function known only by name, type and argument counts, passed on to HarperDB as written.
 */
public class GenericFunction extends FunctionDefinition {

	public GenericFunction(String name, int dataType, int minParameterCount, int maxParameterCount) {
		super(name, dataType, minParameterCount, maxParameterCount);
	}

	public GenericFunction(String name, int dataType, int minParameterCount, int maxParameterCount, boolean aggregate) {
		super(name, dataType, minParameterCount, maxParameterCount, aggregate);
	}
}
