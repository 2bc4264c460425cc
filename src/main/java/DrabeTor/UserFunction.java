package DrabeTor;

/**
 * A function written by the user of the driver and added with HarperDBConnection.registerFunction.
 */
public abstract class UserFunction extends Function {
  public UserFunction(String name, int dataType, int minParameterCount, int maxParameterCount) {
    super(name, dataType, minParameterCount, maxParameterCount);
  }
}
