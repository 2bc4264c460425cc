package DrabeTor;

/**
 * The date literal NEXT_N_QUARTERS.
 */
class PeriodLiteral25 extends PeriodBase {
	public PeriodLiteral25(Schema schema) {
		super(schema, "NEXT_N_QUARTERS", QUARTER, 1, 1, true);
	}
}
