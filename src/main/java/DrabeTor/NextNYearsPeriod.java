package DrabeTor;

/**
 * The date literal NEXT_N_YEARS.
 */
class NextNYearsPeriod extends PeriodBase {
	public NextNYearsPeriod(Schema schema) {
		super(schema, "NEXT_N_YEARS", YEAR, 1, 1, true);
	}
}
