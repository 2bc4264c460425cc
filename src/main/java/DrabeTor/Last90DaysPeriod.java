package DrabeTor;

/**
 * The date literal LAST_90_DAYS.
 */
class Last90DaysPeriod extends PeriodBase {
	public Last90DaysPeriod(Schema schema) {
		super(schema, "LAST_90_DAYS", DAY, -1, 90, true);
	}
}
