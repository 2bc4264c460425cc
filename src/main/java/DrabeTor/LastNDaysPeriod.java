package DrabeTor;

/**
 * The date literal LAST_N_DAYS.
 */
class LastNDaysPeriod extends PeriodBase {
	public LastNDaysPeriod(Schema schema) {
		super(schema, "LAST_N_DAYS", DAY, -1, 1, true);
	}
}
