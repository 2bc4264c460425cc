package DrabeTor;

/**
 * The date literal LAST_WEEK.
 */
class LastWeekPeriod extends PeriodBase {
	public LastWeekPeriod(Schema schema) {
		super(schema, "LAST_WEEK", WEEK, -1, 1, false);
	}
}
