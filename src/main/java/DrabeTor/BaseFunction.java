package DrabeTor;

/**
 * Base of the functions and formatters that work on text: a SQL function takes its arguments as
 * evaluate(String[]), a formatter takes the attribute value and its parameters as
 * evaluate(String, String[]). Each class implements one of the two; the other passes the values on.
 */
public abstract class BaseFunction implements JsonFunction {
  public abstract String getInfo();

  /**
   * The first argument is the value, the others its parameters.
   */
  public String evaluate(String[] args) throws Exception {
    String[] params = new String[Math.max(args.length - 1, 0)];
    System.arraycopy(args, Math.min(1, args.length), params, 0, params.length);
    return evaluate(args.length > 0 ? args[0] : null, params);
  }

  /**
   * The value becomes the first argument, followed by the parameters.
   */
  public String evaluate(String value, String[] params) throws Exception {
    String[] args = new String[(params == null ? 0 : params.length) + 1];
    args[0] = value;
    if (params != null)
      System.arraycopy(params, 0, args, 1, params.length);
    return evaluate(args);
  }

  public String compute(String[] values, String[] params) throws ConversionException {
    try {
      return evaluate(values == null || values.length == 0 ? null : values[0], params == null ? new String[0] : params);
    } catch (ConversionException e) {
      throw e;
    } catch (Exception e) {
      throw new ConversionException(StringUtil.getClassName(this), e.getMessage(), e);
    }
  }
}
