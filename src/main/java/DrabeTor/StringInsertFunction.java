/*
 * Inserts one string into the source value at an index that is clamped to the source's bounds.
 */
package DrabeTor;

public class StringInsertFunction extends BaseFunction implements JsonFunction {
  
  
  /**
   * The markup declares two required inputs, index then string, which match the two arguments
   * evaluate reads.
   */
  @Override
  public String getInfo() {
    return "<rsb:info title='[rss:attr | insert(integer_index, string)]' desc='Inserts the specified string at the specified index.'><ns prefix" +
      "=String         name=http://www.rssbus.com/formatters/string /><input name='index' desc='The zero-based index of the positio" +
      "n in the original value where the new string should be inserted.' required='true' /><input name='string' desc='The string to inse" +
      "rt into the original value.' required='true' /><output desc='The updated string.'/></rsb:info>";
  }

  
  @Override
  public String evaluate(String src, String[] v)
      throws ExecutionException {
    // Fewer than two arguments is an error. Arguments beyond the second are ignored.
    if (v.length < 2) {
      throw new ExecutionException(StringUtil.getClassName(this), 
          "Not enough arguments.");
    }

    // Normalize the given index
    int i = Math.min(Math.max(StringUtil.toInt(v[0], 0), 0), src.length());

    String value = v[1];

    // For src "abcdef" with an index read as 2 and value "XY", the result is "abXYdef". An index
    // of -5 clamps to 0 and prepends the value, and 99 clamps to 6 and appends it.
    return src.substring(0, i) + value + src.substring(i);
  }

}
