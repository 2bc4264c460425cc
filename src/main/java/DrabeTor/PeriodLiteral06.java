package DrabeTor;

/**
 * The date literal NEXT_WEEK.
 */
class PeriodLiteral06 extends PeriodBase {
	public PeriodLiteral06(Schema schema) {
		super(schema, "NEXT_WEEK", WEEK, 1, 1, false);
	}
}
