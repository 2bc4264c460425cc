/*
 * Formatter that returns the year of a date string as text. getInfo builds the XML description,
 * naming the class and its one optional inputformat argument. evaluate passes the data,
 * DateValue.now() and that format (null when absent) to StringUtil.resolveDate. Any failure is
 * rethrown as a ConversionException carrying the class name and the stack trace text.
 */
package DrabeTor;

/**
 * Extract the year component of a date.
 *
 */
public class YearFunction extends BaseFunction implements JsonFunction
{
  @Override
  public String getInfo() {
    StringBuilder sb = new StringBuilder();
    sb.append("<rsb:info title='[rss:attr | ")
      .append(StringUtil.getClassName(this))
      .append("([inputformat])]' desc='Returns the year component of the date represented by the attribute value.'>")
      .append("<ns prefix='Date'           name=http://www.feedexport.example/formatters/date />")
      .append("<input name='inputformat' desc='The optional input format specifier. Default is autodetected.'/>")
      .append("<output desc='The year.'/>")
      .append("</rsb:info>");
    return sb.toString();
  }
  /**
   * Evaluate.
   *
   * @param data the data
   * @param args the optional input format
   *
   * @return the string
   *
   * @exception ConversionException the exception
   */
  @Override
  public String evaluate(String data, String[] args) throws ConversionException
  {
    try {
      String format = null;
      if (args != null && args.length > 0) {
        format = args[0];
      }
      DateValue date = StringUtil.resolveDate(data, DateValue.now(), format);
      return StringUtil.toText(date.getYear());
    }
    catch (Exception e) {
      throw new ConversionException(StringUtil.getClassName(this), StringUtil.stackTraceText(e));
    }
  }
}
