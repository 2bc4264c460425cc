package DrabeTor;

/**
 * The date literal TODAY.
 */
class TodayPeriod extends PeriodBase {
	public TodayPeriod(Schema schema) {
		super(schema, "TODAY", DAY, 0, 1, false);
	}
}
