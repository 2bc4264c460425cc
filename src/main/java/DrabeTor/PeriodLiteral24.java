package DrabeTor;

/**
 * The date literal LAST_N_QUARTERS.
 */
class PeriodLiteral24 extends PeriodBase {
	public PeriodLiteral24(Schema schema) {
		super(schema, "LAST_N_QUARTERS", QUARTER, -1, 1, true);
	}
}
