/*
 * Implements the COS function. getInfo returns a markup description of its single radian input and
 * its double output, and evaluate parses the first argument as radians and returns the cosine as
 * text.
 */
package DrabeTor;

/**
 * Returns the trigonometric cosine of the specified angle.
 */
public class CosFunction extends BaseFunction implements JsonFunction {

	@Override
	public String getInfo() {
		return new StringBuilder().append("<rsb:info title='COS ( float_expression )' desc='Returns the trigonometric cosine of the specified angle in radians in the specified expression.'>")
				.append("<ns prefix=SqlMath ").append("       name=http://www.acme.example/formatters/string /><input name='float_expression' desc='The float expression of the specified angle in radians.' required='true' /><output desc='The trigonometric cosine of the angle.' xs:type='double'/>")
				.append("</rsb:info>").toString();
	}
@Override
	public String evaluate(String[] args) throws ConversionException {
		// Only the first argument is read, so extra arguments are ignored; an empty array raises
		// an error.
		if (args.length < 1) {
			throw ErrorFactory.create("COS", "You must set one parameter.", new Object[0]);
		}
		// The one-element array acts as an out parameter that tryParseDouble fills.
		double[] rads = new double[1];

	    if (!ArgumentValidator.tryParseDouble(args[0], rads)) {
	      ArgumentValidator.invalidNumber("COS", args[0]);
	    }
		// Concatenation yields the Double.toString form, so an argument of "0" returns "1.0".
		return Math.cos(rads[0])+"";
	}
}
