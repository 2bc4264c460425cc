/*
 * Builds a DateValue from exactly five arguments (year, month, day, hour and minutes), with
 * seconds fixed at 0. Each argument is converted to an int in its own try block, so a failure
 * reports which part was invalid.
 */
package DrabeTor;

/**
 * SMALLDATETIMEFROMPARTS - builds a date-time value from year, month, day, hour and minutes.
 *
 * */
public class SmallDateTimeFromPartsFunction extends Function{
	public SmallDateTimeFromPartsFunction() {
		// Registers the name with data type code 93, and with minimum and maximum parameter counts
		// both 5.
		super("SMALLDATETIMEFROMPARTS", 93, 5, 5);
	}

	@Override
	public Object evaluate(Object[] parameters) throws Exception {
		checkArgs(parameters);

		int year;
		try {
			year = Converter.asInt(parameters[0], 0);
		} catch (Exception e) {
			// The caught exception is dropped; only the message naming the part survives. Each
			// later block repeats this pattern for its own argument.
			throw ErrorFactory.create("Function", ErrorFactory.create("Year is not a valid value."));
		}

		int month;
		try {
			month = Converter.asInt(parameters[1], 0);
		} catch (Exception e) {
			throw ErrorFactory.create("Function", ErrorFactory.create("Month is not a valid value."));
		}

		int day;
		try {
			day = Converter.asInt(parameters[2], 0);
		} catch (Exception e) {
			throw ErrorFactory.create("Function", ErrorFactory.create("Day is not a valid value."));
		}

		int hour;
		try {
			hour = Converter.asInt(parameters[3], 0);
		} catch (Exception e) {
			throw ErrorFactory.create("Function", ErrorFactory.create("Hour is not a valid value."));
		}

		int minutes;
		try {
			minutes = Converter.asInt(parameters[4], 0);
		} catch (Exception e) {
			throw ErrorFactory.create("Function", ErrorFactory.create("Minutes is not a valid value."));
		}

		// Seconds are passed as 0, so the value carries only minute precision.
		DateValue dateValue = new DateValue(year,month,day,hour,minutes,0);

		return  dateValue;
	}
}
