package DrabeTor;

/**
 * The date literal LAST_N_WEEKS.
 */
class PeriodLiteral20 extends PeriodBase {
	public PeriodLiteral20(Schema schema) {
		super(schema, "LAST_N_WEEKS", WEEK, -1, 1, true);
	}
}
