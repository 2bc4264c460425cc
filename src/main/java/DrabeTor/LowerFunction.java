/*
 * Function that lowercases its single string argument and describes itself through a fixed
 * rsb:info markup block naming its input and output.
 */
package DrabeTor;

public class LowerFunction extends BaseFunction implements JsonFunction
{
  @Override
  public String getInfo()
  {
    // The descriptor is built from fixed pieces and depends on no state.
    StringBuilder info = new StringBuilder();

    info.append("<rsb:info title='LOWER ( character_expression )' ");
    info.append("desc='Returns the character expression with the uppercase character data");
    info.append(" converted to lowercase.'>");

    info.append("<ns prefix=SqlString         name=http://www.functions.example/formatters/string");
    info.append(" />");

    info.append("<input name='character_expression' desc='The character expression.' ");
    info.append("required='true' />");

    info.append("<output desc='The string in lowercase.'/>");
    
    info.append("</rsb:info>");

    return info.toString();
  }

  @Override
  public String evaluate(String[] values) throws ConversionException
  {
    // Any argument count other than exactly one, including zero, throws a conversion error naming
    // the function.
    if (values.length != 1)
      throw ErrorFactory.create("lower", "You must set one parameter.", new Object[0]);

    String input = values[0];
    // NULL must be propagated back to SQL...
    if (input == null)
      return null;
    return input.toLowerCase();
  }
}
