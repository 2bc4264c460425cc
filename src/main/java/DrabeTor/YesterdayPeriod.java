package DrabeTor;

/**
 * The date literal YESTERDAY.
 */
class YesterdayPeriod extends PeriodBase {
	public YesterdayPeriod(Schema schema) {
		super(schema, "YESTERDAY", DAY, -1, 1, false);
	}
}
