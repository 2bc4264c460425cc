package DrabeTor;

/**
 * The date literal TODAY.
 */
class PeriodLiteral02 extends PeriodBase {
	public PeriodLiteral02(Schema schema) {
		super(schema, "TODAY", DAY, 0, 1, false);
	}
}
