package DrabeTor;

/**
 * Returns the specified value if the attribute is empty.
 * Returns the first parameter if the value is empty, otherwise the second parameter if given, else the value.
 */
public class EmptyFunction extends BaseFunction implements JsonFunction
{

  @Override
  public String getInfo()
  {
    return "<rsb:info title='[rss:attr | empty(value)]' desc='Returns the specified value if the attribute value is empty, otherwise the original attribute value.'>"
        + "<ns prefix=String         name=http://www.formatters.example/formatters/string />"
        + "<input name='value'      desc='The value that will be used if the attribute is empty.' required='true' />"
        + "<output desc='The result of the empty comparison.'/>"
        + "</rsb:info>";
  }

  @Override
  public String evaluate(String value, String[] args) throws ConversionException
  {
    // At least one argument is required: the fallback for an empty value.
    if (args.length < 1)
    {
      throw new ConversionException(StringUtil.getClassName(this), "You must set one parameter.");
    }

    // The value must not be null. An empty value returns args[0]; otherwise args[1] replaces the
    // value when given. For example, "x" with ["d","y"] yields "y".
    if (value.length() <= 0) return args[0];
    if (args.length < 2) return value;
    return args[1];
  }

}
