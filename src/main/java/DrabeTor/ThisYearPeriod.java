package DrabeTor;

/**
 * The date literal THIS_YEAR.
 */
class ThisYearPeriod extends PeriodBase {
	public ThisYearPeriod(Schema schema) {
		super(schema, "THIS_YEAR", YEAR, 0, 1, false);
	}
}
