package DrabeTor;

/**
 * Derives the column type of a numeric function's result from the types of its arguments.
 */
abstract class NumericFunctionBase {
  // The average's result type: DECIMAL stays DECIMAL, any other number gives DOUBLE.
  protected static final String DEFAULT_NAME = "AVG";

  private String name;

  protected NumericFunctionBase(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  protected abstract ColumnType evaluate(ColumnType[] cols);
}
