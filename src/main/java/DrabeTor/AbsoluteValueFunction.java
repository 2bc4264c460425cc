/*
 * Formatter function that parses its input expression as a double and returns the absolute value
 * as text, and supplies a metadata block describing itself.
 */
package DrabeTor;

public class AbsoluteValueFunction extends BaseFunction implements JsonFunction {
      @Override
      public String getInfo() {
            StringBuilder sb = new StringBuilder();
            sb.append("<rsb:info title='[rss:attr | ").append(StringUtil.getClassName(this)).append("()]' desc='Returns the absolute value of the numeric attribute value.'>");
            sb.append("<ns prefix=Math             name=http://www.vendor.example/formatters/math />");
            sb.append("<output desc='The absolute value of the specified attribute value.'/>");
            sb.append("</rsb:info>");
            return sb.toString();
      }
      @Override
      public String evaluate(String expr, String[] fields) throws ConversionException {
            return StringUtil.toText(Math.abs(StringUtil.toDouble(expr, 0.0)));
      }
}
