/*
 * Returns the month of its date-convertible argument after checkArgs validates the arguments, or
 * null for a null argument.
 */
package DrabeTor;

public class MonthFunction extends Function
{
  public MonthFunction()
  {
    super("MONTH", 4, 1, 1);
  }

  @Override
  public Object evaluate(Object[] values) throws Exception
  {
    checkArgs(values);
    if (isNull(values[0]))
      return null;
    else
    {
      return converter.asDateValue(values[0], new DateValue()).getMonth();
    }
  }
}
