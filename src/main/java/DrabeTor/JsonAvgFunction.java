/*
 * Averages the numeric values that the function's arguments resolve to and returns the result as
 * text. evaluate rejects an empty argument array and returns null for a null JSON argument.
 * Otherwise it sums each non-null value and divides by how many there were. getInfo returns the
 * descriptive markup shown for the function.
 */
package DrabeTor;

import java.util.Vector;

/**
 * Implements the JSON_AVG function.
 */
public class JsonAvgFunction extends BaseFunction implements JsonFunction
{
    /**
     * Get the metadata about this function.
     */
    @Override
    public String getInfo()
    {
        StringBuffer tooltip = new StringBuffer();
        tooltip.append("<rsb:info title='JSON_AVG(json, jsonpath)' ");
        tooltip.append("desc='Compute the average value in json ");
        tooltip.append("according to the JSONPath expression. ");
        tooltip.append("Return value is numeric or null.'>");
        tooltip.append("<ns prefix=SqlString ");
        tooltip.append("        name=http://www.examplecorp.example/formatters/string />");
        tooltip.append("<input name='json' ");
        tooltip.append("desc='The JSON document to compute.' required='true'/>");
        tooltip.append("<input name='jsonpath' ");
        tooltip.append("desc='The JSONPath used to select the nodes, [x], [2..], [..8] ");
        tooltip.append("or [1..12] are accepted.'/>");
        tooltip.append("<output ");
        tooltip.append("desc='Compute the average value in json ");
        tooltip.append("according to the JSONPath expression. ");
        tooltip.append("Return value is numeric or null.' ");
        tooltip.append("xsi:type='string'/>");
        tooltip.append("</rsb:info>");
        return tooltip.toString();
    }

    /**
     * Implement the function AVG.
     * @param args[0] The json
     * @param args[1] The jsonPath
     */
    @Override
    public String evaluate(String args[]) throws ConversionException
    {
        // Only an empty array throws; a missing path argument is not checked here.
        if (args.length < 1)
        {
            throw ErrorFactory.create("JSON_AVG", "You must set at least one parameter.", new Object[0]);
        }
        if (args[0] == null)
        {
            return null;
        }
        // Averages the non-null values the path selects from the JSON.
        Vector ce = ArgUtil.toVector(args);
        double sum = 0.0;
        int count = 0;

        for (Object o : ce)
        {
            // Null entries are skipped and not counted, so they do not pull the average down.
            if (o != null)
            {
                count++;
                String val = (String)o;
                try
                {
                    // A parse failure is rethrown as InvalidValueException naming the offending
                    // value.
                    sum += StringUtil.toDouble(val, 0.0);
                }
                catch (Exception e)
                {
                    throw new InvalidValueException("The value " + o + " is not a numeric.");
                }
            }
        }
        // With no non-null values the sum is still 0.0, so zero is returned as text instead of
        // dividing by zero. Example: the values "2", "4" and null give a count of 2, a sum of 6.0
        // and an average of 3.0.
        if (count == 0)
        {
            return StringUtil.toText(sum);
        }
        else
        {
            return StringUtil.toText(sum / count);
        }
    }
}
