/*
 * Implements a one-argument CHAR function over string arguments: getInfo returns its description
 * markup, and evaluate parses the argument as an integer and returns the character with that code
 * as a string.
 */
package DrabeTor;

public class CharFunction extends BaseFunction implements JsonFunction
{
    @Override
	public String getInfo()
    {
        return "<rsb:info title='CHAR(integer_expression)' desc='Converts the integer ASCII code to the corresponding character.'>" +
            "<ns prefix=SqlString         name=http://www.sqlfuncs.example/formatters/string />" +
            "<input name='integer_expression' desc='The integer from 0 through 255.' req=true />"+
            "<output desc='The character corresponding to the specified ASCII code. A value of null is returned if the integer is not in the range from 0 to 255.'/>"+
            "</rsb:info>";
    }

    @Override
	public String evaluate(String[] arguments) throws ConversionException
    {
        if (arguments.length != 1) {
            throw new ConversionException("CHAR", ErrorFactory.create("You must set one parameter."));
        }
        else
        {
            // A null argument gives the NUL character as a one-character string, not null.
            if (arguments[0] == null)
            {
                return (new Character('\0')).toString();
            }
            else
            {
                // Starting at -1 sends an unparsable argument into the range check below, so it
                // returns null; for example "abc" gives null while "65" gives "A".
                int ascii = -1;
                try
                {
                    ascii = Integer.parseInt(arguments[0]);
                } catch (Exception e) {}
                if (ascii < 0 || ascii > 255)
                    return null;
                else
                    return (new Character((char) ascii)).toString();
            }
        }
    }
}
