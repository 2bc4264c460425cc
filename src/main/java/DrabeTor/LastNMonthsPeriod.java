package DrabeTor;

/**
 * The date literal LAST_N_MONTHS.
 */
class LastNMonthsPeriod extends PeriodBase {
	public LastNMonthsPeriod(Schema schema) {
		super(schema, "LAST_N_MONTHS", MONTH, -1, 1, true);
	}
}
