package DrabeTor;

/**
 * The date literal YESTERDAY.
 */
class PeriodLiteral01 extends PeriodBase {
	public PeriodLiteral01(Schema schema) {
		super(schema, "YESTERDAY", DAY, -1, 1, false);
	}
}
