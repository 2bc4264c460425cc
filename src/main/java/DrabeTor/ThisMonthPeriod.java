package DrabeTor;

/**
 * The date literal THIS_MONTH.
 */
class ThisMonthPeriod extends PeriodBase {
	public ThisMonthPeriod(Schema schema) {
		super(schema, "THIS_MONTH", MONTH, 0, 1, false);
	}
}
