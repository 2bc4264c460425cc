package DrabeTor;

/**
 * The date literal LAST_QUARTER.
 */
class LastQuarterPeriod extends PeriodBase {
	public LastQuarterPeriod(Schema schema) {
		super(schema, "LAST_QUARTER", QUARTER, -1, 1, false);
	}
}
