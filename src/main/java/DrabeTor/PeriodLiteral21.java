package DrabeTor;

/**
 * The date literal NEXT_N_WEEKS.
 */
class PeriodLiteral21 extends PeriodBase {
	public PeriodLiteral21(Schema schema) {
		super(schema, "NEXT_N_WEEKS", WEEK, 1, 1, true);
	}
}
