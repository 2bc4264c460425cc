package DrabeTor;

/**
 * The date literal NEXT_N_QUARTERS.
 */
class NextNQuartersPeriod extends PeriodBase {
	public NextNQuartersPeriod(Schema schema) {
		super(schema, "NEXT_N_QUARTERS", QUARTER, 1, 1, true);
	}
}
