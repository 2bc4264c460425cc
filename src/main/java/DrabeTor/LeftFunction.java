package DrabeTor;

public class LeftFunction extends Function {

	public LeftFunction() {
		// Takes exactly two arguments: the string and the count.
		super("LEFT", 12, 2, 2);
	}

	@Override
	public Object evaluate(Object[] argument) throws Exception {
		checkArgs(argument);
		// If either is null, return null
		if (isNull(argument[0]) || isNull(argument[1])) {
			return null;
		}
		String srcStr = converter.asString(argument[0], null);
		int unusedCount = -1;
		// A count that cannot be converted falls back to 0, which gives an empty string.
		int count = converter.asInt(argument[1], 0);

		// Zero is accepted and returns an empty string; only negative counts are rejected.
		if (count < 0) {
			throw ErrorFactory.create("Function",
					ErrorFactory.create( "The count value requires a positive number."), new Object[0]);
		}

		// Whichever is smaller, the count value or the length
		return srcStr.substring(0, Math.min(srcStr.length(), count));
	}

}
