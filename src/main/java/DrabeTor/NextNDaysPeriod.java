package DrabeTor;

/**
 * The date literal NEXT_N_DAYS.
 */
class NextNDaysPeriod extends PeriodBase {
	public NextNDaysPeriod(Schema schema) {
		super(schema, "NEXT_N_DAYS", DAY, 1, 1, true);
	}
}
