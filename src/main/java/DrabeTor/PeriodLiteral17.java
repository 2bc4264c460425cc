package DrabeTor;

/**
 * The date literal NEXT_90_DAYS.
 */
class PeriodLiteral17 extends PeriodBase {
	public PeriodLiteral17(Schema schema) {
		super(schema, "NEXT_90_DAYS", DAY, 1, 90, true);
	}
}
