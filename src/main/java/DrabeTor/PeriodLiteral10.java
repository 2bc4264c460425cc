package DrabeTor;

/**
 * The date literal LAST_QUARTER.
 */
class PeriodLiteral10 extends PeriodBase {
	public PeriodLiteral10(Schema schema) {
		super(schema, "LAST_QUARTER", QUARTER, -1, 1, false);
	}
}
