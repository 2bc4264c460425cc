/*
 * Implements the SQL COT function on string arguments: the first parameter is parsed as a double
 * angle in radians and the result is cosine divided by sine, returned as text. getInfo supplies an
 * XML-like description of the input and output.
 */
package DrabeTor;

/**
 * trigonometric cotangent of its float expression.
 */
public class CotFunction extends BaseFunction implements JsonFunction {

	@Override
	public String getInfo() {
		return
				"<rsb:info title='COT ( float_expression )' desc='Returns the trigonometric cotangent of the angle in radians specified by float_expression.'>" +
				"<ns prefix=SqlMath        name=http://www.formatters.example/formatters/string />" +
				"<input name='float_expression' desc='The float expression of the angle in radians.' required='true' />" +
				"<output desc='Returns the trigonometric cotangent of the angle in radians.' xs:type='double'/>" +
				"</rsb:info>";
	}

	@Override
	public String evaluate(String[] parameters) throws ConversionException {
		// Validate parameters
		if (parameters.length < 1)
			throw ErrorFactory.create("COT", "You must set one parameter.");

		// Validate parameter 0
		double rest[] = new double[1];
		// The one-element array serves as an out parameter: a successful parse leaves the value in
		// rest[0].
		if (!ArgumentValidator.tryParseDouble(parameters[0], rest))
			ArgumentValidator.invalidNumber("COT", parameters[0]);

		// Double division does not throw at a zero sine; an angle of 0 gives 1.0 / 0.0, so the
		// result is "Infinity".
		return "" + Math.cos(rest[0]) / Math.sin(rest[0]);
	}
}
