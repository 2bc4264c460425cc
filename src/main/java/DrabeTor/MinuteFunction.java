/*
 * SQL function MINUTE, taking exactly one argument and returning INTEGER. A null argument yields
 * null; otherwise the argument is converted to a DateValue and its minute is returned.
 */
package DrabeTor;

import java.sql.Types;

public class MinuteFunction
  extends
    Function
{

    public MinuteFunction()
    {
        super("MINUTE", Types.INTEGER, 1, 1);
    }

    @Override
    public Object evaluate(Object[] params)
      throws Exception
    {
        checkArgs(params);

        DateValue date = null;

        if (isNull(params[0]))
        {
            return null;
        }

        date = converter.asDateValue(params[0], new DateValue());

        return date.getMinute();

    }

}
