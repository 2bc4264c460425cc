package DrabeTor;

/**
 * A function the driver evaluates itself, one row at a time, over the values of its arguments.
 */
public abstract class Function extends FunctionDefinition {
  // Definitions are shared by all connections; the converter holds no state.
  protected final Converter converter = new Converter();

  public Function(String name, int dataType, int minParameterCount, int maxParameterCount) {
    super(name, dataType, minParameterCount, maxParameterCount);
  }

  public Function(String name, int dataType, int minParameterCount, int maxParameterCount, boolean aggregate) {
    super(name, dataType, minParameterCount, maxParameterCount, aggregate);
  }

  public abstract Object evaluate(Object[] args) throws Exception;

  /**
   * Computed row by row here, so never one that only the server can fold.
   */
  @Override
  public boolean isStrictAggregate() {
    return false;
  }

  /**
   * The column type of the result for the given argument types; by default the definition's own.
   */
  public ColumnType getResultType(ColumnType[] args) throws Exception {
    return new TypedResult(new ColumnDef(getName(), getDataType(), 0), null);
  }

  protected void checkArgs(Object[] args) throws ConversionException {
    int count = args == null ? 0 : args.length;
    if (count < getMinParameterCount() || count > getMaxParameterCount())
      throw ErrorFactory.create("Function", "Wrong number of arguments for the function {0}: {1}.", getName(), count);
  }

  protected boolean isNull(Object value) {
    return value == null;
  }
}
