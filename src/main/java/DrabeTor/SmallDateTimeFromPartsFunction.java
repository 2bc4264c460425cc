package DrabeTor;

/**
 * SMALLDATETIMEFROMPARTS - builds a date-time value from year, month, day, hour and minutes.
 *
 * */
public class SmallDateTimeFromPartsFunction extends Function{
	public SmallDateTimeFromPartsFunction() {
		// The last two arguments are both 5, so the function accepts exactly five arguments.
		super("SMALLDATETIMEFROMPARTS", 93, 5, 5);
	}

	@Override
	public Object evaluate(Object[] parameters) throws Exception {
		// Validation runs first, so parameters[0..4] can be indexed below without range checks.
		validateParameters(parameters);

		int year;
		try {
			// Each part is converted in its own try so the error names the part that failed. Year
			// is the first argument.
			year = ValueConverter.toInt(parameters[0], 0);
		} catch (Exception e) {
			throw ErrorBuilder.create("Function", ErrorBuilder.localize("Year is not a valid value."));
		}

		int month;
		try {
			month = ValueConverter.toInt(parameters[1], 0);
		} catch (Exception e) {
			throw ErrorBuilder.create("Function", ErrorBuilder.localize("Month is not a valid value."));
		}

		int day;
		try {
			day = ValueConverter.toInt(parameters[2], 0);
		} catch (Exception e) {
			throw ErrorBuilder.create("Function", ErrorBuilder.localize("Day is not a valid value."));
		}

		int hour;
		try {
			hour = ValueConverter.toInt(parameters[3], 0);
		} catch (Exception e) {
			throw ErrorBuilder.create("Function", ErrorBuilder.localize("Hour is not a valid value."));
		}

		int minutes;
		try {
			minutes = ValueConverter.toInt(parameters[4], 0);
		} catch (Exception e) {
			throw ErrorBuilder.create("Function", ErrorBuilder.localize("Minutes is not a valid value."));
		}

		// Seconds are always 0. Range checks on month, day, hour and minutes are left to
		// DateValue.
		DateValue dateValue = new DateValue(year,month,day,hour,minutes,0);

		return  dateValue;
	}
}
