package DrabeTor;

import java.sql.Types;
import java.util.Hashtable;

/**
 * The functions the driver evaluates itself, by name.
 */
class FunctionTables {
  static Hashtable<String, FunctionDefinition> create() {
    Hashtable<String, FunctionDefinition> table = new Hashtable<String, FunctionDefinition>();
    Function[] functions = {new DateFormatFunction(), new DateTrunc2Function(), new DateTruncFunction(),
        new ExpFunction(), new FormatFunction(), new GetUtcDateFunction(), new GreatestFunction(), new LeftFunction(),
        new MinuteFunction(), new MonthFunction(), new NcharFunction(), new RadiansFunction(),
        new SmallDateTimeFromPartsFunction(), new SysDateTimeFunction(), new UpperFunction(),
        new TextFunction("CEILING", Types.INTEGER, 1, 1, new CeilingFunction()),
        new TextFunction("CHAR", Types.VARCHAR, 1, 1, new CharFunction()),
        new TextFunction("COS", Types.DOUBLE, 1, 1, new CosFunction()),
        new TextFunction("COT", Types.DOUBLE, 1, 1, new CotFunction()),
        new TextFunction("JSON_AVG", Types.VARCHAR, 1, 2, new JsonAvgFunction()),
        new TextFunction("LOWER", Types.VARCHAR, 1, 1, new LowerFunction())};
    for (Function f : functions)
      table.put(f.getName().toUpperCase(), f);
    return table;
  }

  /**
   * The formatters of the scripts, [attr | name(params)], by name.
   */
  static Hashtable<String, JsonFunction> createFormatters() {
    Hashtable<String, JsonFunction> table = new Hashtable<String, JsonFunction>();
    table.put("abs", new AbsoluteValueFunction());
    table.put("add", new MathAddFunction());
    table.put("base64encode", new Base64Formatter());
    table.put("empty", new EmptyFunction());
    table.put("extendtabs", new TabExpandFormatter());
    table.put("insert", new StringInsertFunction());
    table.put("remove", new RemoveFormatter());
    table.put("year", new YearFunction());
    return table;
  }

  /**
   * A SQL function that works on text: its arguments go in as text and its text result comes back.
   */
  static class TextFunction extends Function {
    private final BaseFunction function;

    TextFunction(String name, int dataType, int min, int max, BaseFunction function) {
      super(name, dataType, min, max);
      this.function = function;
    }

    @Override
    public Object evaluate(Object[] args) throws Exception {
      checkArgs(args);
      String[] values = new String[args.length];
      for (int i = 0; i < args.length; i++)
        values[i] = converter.asString(args[i], null);
      return function.evaluate(values);
    }
  }
}
