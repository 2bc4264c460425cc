/*
 * Replaces every tab in the value with the same fixed run of spaces, eight unless the first
 * parameter gives another width; tabs are not aligned to columns.
 */
package DrabeTor;

public class TabExpandFormatter extends BaseFunction implements JsonFunction {
    @Override
    public String getInfo() {
        return "<rsb:info title='[rss:attr | extendtabs([integer_width])]' desc='Replaces all tab characters found in the attribute value with spaces. If the tab size specified by the parameter is not given, a default tab size of 8 characters is used.'>" +
                "<ns prefix=String         name=http://www.formatters.example/formatters/string />" +
                "<input name='width' desc='The optional tab width, defaults to 8 if not specified.' default='8' />" +
                "<output desc='The original string value with tabs replaced by space characters.'/>" +
                "</rsb:info>";

    }

    @Override
    public String evaluate(String value, String[] parameters) throws ExecutionException
    {
        int num = 8;
        if(parameters != null && parameters.length > 0)
        {
            // The width falls back to 8 through toInt's default.
            num = StringUtil.toInt(parameters[0], 8);
        }

        String s = "";
        // A width of zero or less leaves s empty, so tabs are removed rather than expanded.
        for(int i = 0; i < num; i++)
        {
            s += " ";
        }

        // The Java literal "\t" is a real tab, which the regex matches literally. The replacement
        // holds only spaces, so no group references apply. A null value throws here.
        value = value.replaceAll("\t", s);

        return value;
    }
}
