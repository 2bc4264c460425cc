package DrabeTor;

/**
 * The date literal LAST_N_YEARS.
 */
class LastNYearsPeriod extends PeriodBase {
	public LastNYearsPeriod(Schema schema) {
		super(schema, "LAST_N_YEARS", YEAR, -1, 1, true);
	}
}
