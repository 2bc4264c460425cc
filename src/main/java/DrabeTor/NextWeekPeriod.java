package DrabeTor;

/**
 * The date literal NEXT_WEEK.
 */
class NextWeekPeriod extends PeriodBase {
	public NextWeekPeriod(Schema schema) {
		super(schema, "NEXT_WEEK", WEEK, 1, 1, false);
	}
}
