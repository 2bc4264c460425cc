package DrabeTor;

/**
 * The date literal LAST_90_DAYS.
 */
class PeriodLiteral16 extends PeriodBase {
	public PeriodLiteral16(Schema schema) {
		super(schema, "LAST_90_DAYS", DAY, -1, 90, true);
	}
}
