package DrabeTor;

/**
 * The date literal NEXT_YEAR.
 */
class NextYearPeriod extends PeriodBase {
	public NextYearPeriod(Schema schema) {
		super(schema, "NEXT_YEAR", YEAR, 1, 1, false);
	}
}
