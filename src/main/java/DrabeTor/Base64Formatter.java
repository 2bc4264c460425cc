/*
 * Formatter that base-64 encodes an attribute value; getInfo returns its descriptive metadata, and
 * evaluate does the conversion and ignores its args.
 */
package DrabeTor;

public class Base64Formatter extends BaseFunction implements JsonFunction
{
  @Override
  public String getInfo()
  {
    return "<rsb:info title = '[rss:attr | base64encode()]' desc='Converts the attribute value to a base 64 encoded string.'><ns prefix=String         name=http://www.rssbus.com/formatters/string /><output desc='The result of base 64 encoding.'/></rsb:info>";
  }
  
  @Override
  public String evaluate(String value, String[] args)
    throws ExecutionException
  {
    // Null or empty input returns an empty string instead of an encoded value.
    if (StringUtil.isNullOrEmpty(value)) {
      return "";
    }
    return StringUtil.base64Encode(value);
  }
}
