package DrabeTor;

/**
 * The date literal NEXT_N_MONTHS.
 */
class NextNMonthsPeriod extends PeriodBase {
	public NextNMonthsPeriod(Schema schema) {
		super(schema, "NEXT_N_MONTHS", MONTH, 1, 1, true);
	}
}
