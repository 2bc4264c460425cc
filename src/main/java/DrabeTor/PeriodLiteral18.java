package DrabeTor;

/**
 * The date literal LAST_N_DAYS.
 */
class PeriodLiteral18 extends PeriodBase {
	public PeriodLiteral18(Schema schema) {
		super(schema, "LAST_N_DAYS", DAY, -1, 1, true);
	}
}
