/*
 * Keeps one shared list of relative date-period handlers and looks up the handler whose name
 * matches a literal, cloning it when the literal carries a positive integer parameter. Lookup
 * builds the list lazily on first use with double-checked locking and publishes it through a
 * volatile field. The list is built only when the AllowDateLiterals capability equals "All",
 * ignoring case; that value is also the default. Otherwise lookups return null. Every shared
 * handler keeps the schema passed on the first successful registration.
 */
package DrabeTor;

import java.util.ArrayList;

class LiteralHandlerRegistry {
  private static Object initLock = new Object();
  
  /**
   * Stays null until registration succeeds, then is assigned once, fully built, under initLock.
   */
  protected static volatile ArrayList<PeriodBase> literalHandlers = null;
  
  protected static void registerHandlers(Schema schema) {
    // Once the list exists, this fast path skips the lock.
    if (literalHandlers != null)
      return; 
    String str = HarperDbCapabilities.capabilities.getProperty(ConnectionProperty.AllowDateLiterals, "All");
    if (StringUtil.isNullOrEmpty(str))
      return; 
    synchronized (initLock) {
      // The list is checked again under the lock so that two racing threads build it only once.
      // Any setting other than All leaves it null, and later calls try again.
      if (literalHandlers == null && StringUtil.equalsIgnoreCase("All", str)) {
        // The list is filled in a local variable and assigned at the end, so no reader sees a
        // partly filled list.
        ArrayList<PeriodBase> literalHandlers = new ArrayList<>();
        literalHandlers.add(new YesterdayPeriod(schema));
        literalHandlers.add(new TodayPeriod(schema));
        literalHandlers.add(new TomorrowPeriod(schema));
        literalHandlers.add(new LastWeekPeriod(schema));
        literalHandlers.add(new ThisWeekPeriod(schema));
        literalHandlers.add(new NextWeekPeriod(schema));
        literalHandlers.add(new LastMonthPeriod(schema));
        literalHandlers.add(new ThisMonthPeriod(schema));
        literalHandlers.add(new NextMonthPeriod(schema));
        literalHandlers.add(new LastQuarterPeriod(schema));
        literalHandlers.add(new ThisQuarterPeriod(schema));
        literalHandlers.add(new NextQuarterPeriod(schema));
        literalHandlers.add(new LastYearPeriod(schema));
        literalHandlers.add(new ThisYearPeriod(schema));
        literalHandlers.add(new NextYearPeriod(schema));
        literalHandlers.add(new Last90DaysPeriod(schema));
        literalHandlers.add(new Next90DaysPeriod(schema));
        literalHandlers.add(new LastNDaysPeriod(schema));
        literalHandlers.add(new NextNDaysPeriod(schema));
        literalHandlers.add(new LastNWeeksPeriod(schema));
        literalHandlers.add(new NextNWeeksPeriod(schema));
        literalHandlers.add(new LastNMonthsPeriod(schema));
        literalHandlers.add(new NextNMonthsPeriod(schema));
        literalHandlers.add(new LastNQuartersPeriod(schema));
        literalHandlers.add(new NextNQuartersPeriod(schema));
        literalHandlers.add(new LastNYearsPeriod(schema));
        literalHandlers.add(new NextNYearsPeriod(schema));
        LiteralHandlerRegistry.literalHandlers = literalHandlers;
      } 
    } 
  }
  
  protected static PeriodBase findLiteralHandler(LiteralExpression periodLiteral, Schema schema) throws Exception {
    if (periodLiteral == null || periodLiteral.getName() == null)
      return null; 
    registerHandlers(schema);
    // Null here means the capability setting does not allow date literals.
    if (literalHandlers == null)
      return null; 
    // The first handler whose name matches, ignoring case, wins.
    for (int i = 0; i < literalHandlers.size(); i++) {
      PeriodBase handler = literalHandlers.get(i);
      if (StringUtil.equalsIgnoreCase(periodLiteral.getName(), handler.getName())) {
        ClauseList parameters = periodLiteral.getParameters();
        // With no parameters, the shared handler itself is returned.
        if (parameters.size() > 0) {
          ValueNode expression = parameters.get(0).getValue();
          // Only a single parameter is accepted, and it must have type code 4 and a positive int
          // value. For example, a value of 0 or a second parameter throws.
          if (parameters.size() != 1 || expression == null ||
            expression.getType() != 4 || 
            expression.toInt(0) <= 0)
            throw new Exception(ErrorFactory.format("Invalid parameter in literal '{0}'", new Object[] { periodLiteral.getName() })); 
          // The parameter goes to a fresh handler of the same kind and schema, so the shared one
          // keeps its own count for other callers and threads.
          handler = handler.getClass().getConstructor(Schema.class).newInstance(handler.context);
          handler.setParameter(expression.toInt(1));
        } 
        return handler;
      } 
    } 
    // No handler name matched the literal.
    return null;
  }
}
