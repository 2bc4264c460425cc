package DrabeTor;

/**
 * The date literal NEXT_N_WEEKS.
 */
class NextNWeeksPeriod extends PeriodBase {
	public NextNWeeksPeriod(Schema schema) {
		super(schema, "NEXT_N_WEEKS", WEEK, 1, 1, true);
	}
}
