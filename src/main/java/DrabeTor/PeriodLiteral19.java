package DrabeTor;

/**
 * The date literal NEXT_N_DAYS.
 */
class PeriodLiteral19 extends PeriodBase {
	public PeriodLiteral19(Schema schema) {
		super(schema, "NEXT_N_DAYS", DAY, 1, 1, true);
	}
}
