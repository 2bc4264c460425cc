/*
 * Deletes a run of characters from a string, starting at a zero-based index and going for a given
 * count or to the end. getInfo describes the two parameters, and evaluate does the work.
 */
package DrabeTor;

public class RemoveFormatter extends BaseFunction implements JsonFunction {
    @Override
    public String getInfo() {
        return "<rsb:info title='[rss:attr | remove(integer_index[, integer_count])]' desc='Deletes characters from the attribute value; begins at the zero-based index specified by the first parameter.'>" +
                "<ns prefix=String         name=http://www.formatters.example/formatters/string />" +
                "<input name='index' desc='The position to begin deleting the characters.' required='true' />" +
                "<input name='count' desc='The optional number of characters to delete. If not provided all characters starting from the specified index will be deleted.'  />" +
                "<output desc='The string that represents the attribute value after the specified number of characters has been deleted.'/>" +
                "</rsb:info>";
    }

    @Override
    public String evaluate(String value, String[] parameters) throws ExecutionException
    {
        // The index is required. It is checked before the empty-value test, so a missing parameter
        // throws even for an empty value.
        if(parameters.length < 1)
        {
            throw new ExecutionException(StringUtil.getClassName(this), "You must set at least one parameter.");
        }
        if(StringUtil.isNullOrEmpty(value))
        {
            return "";
        }
        // The index falls back to toInt's default of 0 and is clamped to at least 0.
        int index = Math.max(StringUtil.toInt(parameters[0], 0), 0);
        if(index >= value.length())
        {
            return value;
        }
        // Without a count, the whole length is used, which deletes everything from the index to
        // the end.
        int count = value.length();
        if(parameters.length > 1)
        {
            count = StringUtil.toInt(parameters[1], value.length());
        }
        // A zero or negative count leaves the value unchanged.
        if(count <= 0)
        {
            return value;
        }
        // The end is capped at the length. "abcdef" with index 2 and count 3 gives "ab" + "f" =
        // "abf". With count 10 it gives "ab".
        return value.substring(0, index) + value.substring(Math.min(value.length(), index + count), value.length());
    }
}
