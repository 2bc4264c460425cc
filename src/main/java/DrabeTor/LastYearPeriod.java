package DrabeTor;

/**
 * The date literal LAST_YEAR.
 */
class LastYearPeriod extends PeriodBase {
	public LastYearPeriod(Schema schema) {
		super(schema, "LAST_YEAR", YEAR, -1, 1, false);
	}
}
