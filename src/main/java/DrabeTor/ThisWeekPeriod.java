package DrabeTor;

/**
 * The date literal THIS_WEEK.
 */
class ThisWeekPeriod extends PeriodBase {
	public ThisWeekPeriod(Schema schema) {
		super(schema, "THIS_WEEK", WEEK, 0, 1, false);
	}
}
