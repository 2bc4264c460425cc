package DrabeTor;

/**
 * The date literal LAST_WEEK.
 */
class PeriodLiteral04 extends PeriodBase {
	public PeriodLiteral04(Schema schema) {
		super(schema, "LAST_WEEK", WEEK, -1, 1, false);
	}
}
