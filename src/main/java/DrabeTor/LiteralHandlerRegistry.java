package DrabeTor;

import java.util.ArrayList;

/**
 * Process-wide list of date-literal handlers, created once and shared by all callers.
 */
class LiteralHandlerRegistry {
  private static Object initLock = new Object();
  
  protected static volatile ArrayList<PeriodBase> literalHandlers = null;
  
  /**
   * Returns at once when the list already exists. The schema of the first call that builds the
   * list is kept in every handler, and later schemas are ignored.
   */
  protected static void registerHandlers(Schema schema) {
    if (literalHandlers != null)
      return; 
    String str = HarperDbCapabilities.capabilities.getProperty(ConnectionProperty.AllowDateLiterals, "All");
    // A null or empty AllowDateLiterals value leaves the list null, which turns off all literal
    // lookup.
    if (StringUtil.isNullOrEmpty(str))
      return; 
    // Checked again under the lock so concurrent first calls build the list only once. Any value
    // other than "All" also leaves the list null.
    synchronized (initLock) {
      if (literalHandlers == null && StringUtil.equalsIgnoreCase("All", str)) {
        ArrayList<PeriodBase> literalHandlers = new ArrayList<>();
        literalHandlers.add(new PeriodLiteral01(schema));
        literalHandlers.add(new PeriodLiteral02(schema));
        literalHandlers.add(new PeriodLiteral03(schema));
        literalHandlers.add(new PeriodLiteral04(schema));
        literalHandlers.add(new PeriodLiteral05(schema));
        literalHandlers.add(new PeriodLiteral06(schema));
        // Search order follows insertion order and the first name match wins, so reordering these
        // entries changes the result whenever two handlers share a name.
        literalHandlers.add(new LastMonthPeriod(schema));
        literalHandlers.add(new PeriodLiteral08(schema));
        literalHandlers.add(new PeriodLiteral09(schema));
        literalHandlers.add(new PeriodLiteral10(schema));
        literalHandlers.add(new ThisQuarterFunction(schema));
        literalHandlers.add(new PeriodLiteral12(schema));
        literalHandlers.add(new PeriodLiteral13(schema));
        literalHandlers.add(new PeriodLiteral14(schema));
        literalHandlers.add(new PeriodLiteral15(schema));
        literalHandlers.add(new PeriodLiteral16(schema));
        literalHandlers.add(new PeriodLiteral17(schema));
        literalHandlers.add(new PeriodLiteral18(schema));
        literalHandlers.add(new PeriodLiteral19(schema));
        literalHandlers.add(new PeriodLiteral20(schema));
        literalHandlers.add(new PeriodLiteral21(schema));
        literalHandlers.add(new PeriodLiteral22(schema));
        literalHandlers.add(new PeriodLiteral23(schema));
        literalHandlers.add(new PeriodLiteral24(schema));
        literalHandlers.add(new PeriodLiteral25(schema));
        literalHandlers.add(new PeriodLiteral26(schema));
        literalHandlers.add(new PeriodLiteral27(schema));
        LiteralHandlerRegistry.literalHandlers = literalHandlers;
      } 
    } 
  }
  
  /**
   * Returns null for a missing literal, a missing name, a disabled registry or an unknown name.
   * Matching ignores letter case.
   */
  protected static PeriodBase findLiteralHandler(LiteralExpression periodLiteral, Schema schema) throws Exception {
    if (periodLiteral == null || periodLiteral.getName() == null)
      return null; 
    registerHandlers(schema);
    if (literalHandlers == null)
      return null; 
    for (int i = 0; i < literalHandlers.size(); i++) {
      PeriodBase handler = literalHandlers.get(i);
      if (StringUtil.equalsIgnoreCase(periodLiteral.getName(), handler.getName())) {
        ClauseList parameters = periodLiteral.getParameters();
        // Zero parameters is valid and returns the handler unchanged. Otherwise there must be
        // exactly one parameter, of type 4, with getValue(0) greater than 0, or an exception names
        // the literal.
        if (parameters.size() > 0) {
          ValueNode expression = parameters.get(0).getValue();
          if (parameters.size() != 1 || expression == null ||
            expression.getType() != 4 || 
            expression.toInt(0) <= 0)
            throw new Exception(ErrorFactory.format("Invalid parameter in literal '{0}'", new Object[] { periodLiteral.getName() })); 
          // Stores the parameter on the shared handler instance that is returned.
          handler.setParameter(expression.toInt(1));
        } 
        return handler;
      } 
    } 
    return null;
  }
}
