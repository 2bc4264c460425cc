package DrabeTor;

/**
 * The date literal LAST_N_WEEKS.
 */
class LastNWeeksPeriod extends PeriodBase {
	public LastNWeeksPeriod(Schema schema) {
		super(schema, "LAST_N_WEEKS", WEEK, -1, 1, true);
	}
}
