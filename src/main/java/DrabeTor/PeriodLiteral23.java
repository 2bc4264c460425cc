package DrabeTor;

/**
 * The date literal NEXT_N_MONTHS.
 */
class PeriodLiteral23 extends PeriodBase {
	public PeriodLiteral23(Schema schema) {
		super(schema, "NEXT_N_MONTHS", MONTH, 1, 1, true);
	}
}
