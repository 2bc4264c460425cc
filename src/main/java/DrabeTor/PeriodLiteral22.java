package DrabeTor;

/**
 * The date literal LAST_N_MONTHS.
 */
class PeriodLiteral22 extends PeriodBase {
	public PeriodLiteral22(Schema schema) {
		super(schema, "LAST_N_MONTHS", MONTH, -1, 1, true);
	}
}
