package DrabeTor;

/**
 * The date literal TOMORROW.
 */
class TomorrowPeriod extends PeriodBase {
	public TomorrowPeriod(Schema schema) {
		super(schema, "TOMORROW", DAY, 1, 1, false);
	}
}
