package DrabeTor;

/**
 * The date literal NEXT_QUARTER.
 */
class PeriodLiteral12 extends PeriodBase {
	public PeriodLiteral12(Schema schema) {
		super(schema, "NEXT_QUARTER", QUARTER, 1, 1, false);
	}
}
