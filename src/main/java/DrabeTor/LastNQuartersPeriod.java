package DrabeTor;

/**
 * The date literal LAST_N_QUARTERS.
 */
class LastNQuartersPeriod extends PeriodBase {
	public LastNQuartersPeriod(Schema schema) {
		super(schema, "LAST_N_QUARTERS", QUARTER, -1, 1, true);
	}
}
