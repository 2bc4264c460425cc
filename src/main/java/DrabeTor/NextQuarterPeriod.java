package DrabeTor;

/**
 * The date literal NEXT_QUARTER.
 */
class NextQuarterPeriod extends PeriodBase {
	public NextQuarterPeriod(Schema schema) {
		super(schema, "NEXT_QUARTER", QUARTER, 1, 1, false);
	}
}
