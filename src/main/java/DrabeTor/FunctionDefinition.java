package DrabeTor;

/**
 * A function the SQL layer knows by name: its result type and how many arguments it takes. A bare
 * definition has nothing of its own to compute, so the call is left to the server; the functions
 * the driver evaluates itself extend Function.
 */
public class FunctionDefinition {
  private String name;
  private int dataType;
  private int minParameterCount;
  // -1 means no upper bound
  private int maxParameterCount;
  private boolean aggregate;

  public FunctionDefinition(String name, int dataType, int minParameterCount, int maxParameterCount) {
    this(name, dataType, minParameterCount, maxParameterCount, false);
  }

  public FunctionDefinition(String name, int dataType, int minParameterCount, int maxParameterCount, boolean aggregate) {
    this.name = name;
    this.dataType = dataType;
    this.minParameterCount = minParameterCount;
    this.maxParameterCount = maxParameterCount;
    this.aggregate = aggregate;
  }

  public String getName() {
    return name;
  }

  public int getDataType() {
    return dataType;
  }

  public int getMinParameterCount() {
    return minParameterCount;
  }

  public int getMaxParameterCount() {
    return maxParameterCount < 0 ? Integer.MAX_VALUE : maxParameterCount;
  }

  public boolean isAggregate() {
    return aggregate;
  }

  /**
   * An aggregate that only the server can compute, as it folds rows.
   */
  public boolean isStrictAggregate() {
    return aggregate;
  }
}
