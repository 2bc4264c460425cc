/*
 * SQL function FORMAT, taking two or three arguments and returning VARCHAR: a value and an output
 * format, with an optional parse pattern between them. A string is first tried as a date, parsed
 * with the pattern when one is given, and a DateValue is formatted directly. Anything else, or a
 * string that fails as a date, is parsed as a number and rendered through DecimalFormat. If that
 * also fails, the original value is returned.
 */
package DrabeTor;

import java.sql.Types;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class FormatFunction
  extends
    Function
{

    public FormatFunction()
    {
        super("FORMAT", Types.VARCHAR, 2, 3);
    }

    @Override
    public Object evaluate(Object[] params)
      throws Exception
    {
        checkArgs(params);

        Object value = params[0];
        if (isNull(value))
        {
            return null;
        }

        DateValue date = null;

        String format = null;
        String pattern = null;
        // With three arguments the second is the parse pattern and the third the output format, as
        // in FORMAT(s, pattern, fmt); with two arguments the second is the format.
        if (params.length > 2)
        {
            pattern = converter.asString(params[1], (String)null);
            format = converter.asString(params[2], (String)null);
        }
        else
        {
            format = converter.asString(params[1], (String)null);
        }

        if (value instanceof String)
        {
            try
            {
                if (pattern != null)
                {
                    date = DateValue.parseWithPattern((String)value, pattern);
                }
                else
                {
                    date = DateValue.parse((String)value);
                }

                return date.format(format);
            }
            catch (Exception e)
            {
                // not a date; try it as a number below
            }
        }
        else if (value instanceof DateValue)
        {
            return ((DateValue)value).format(format);
        }

        String s = value.toString();
        try
        {
            // NumberFormat.getNumberInstance follows the default locale; for example "1234.5" with
            // format "#,##0.00" gives "1,234.50" in an English locale.
            Number num = NumberFormat.getNumberInstance().parse(s);
            DecimalFormat fmt = new DecimalFormat(format);
            return fmt.format(num);
        }
        catch (Exception e)
        {
        }

        // The value is neither a usable date nor a number, so the input is returned unchanged
        // rather than raising an error.
        return value;

    }

}
