package DrabeTor;

/**
 * The date literal NEXT_MONTH.
 */
class NextMonthPeriod extends PeriodBase {
	public NextMonthPeriod(Schema schema) {
		super(schema, "NEXT_MONTH", MONTH, 1, 1, false);
	}
}
