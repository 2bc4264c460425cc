package DrabeTor;

/**
 * The date literal TOMORROW.
 */
class PeriodLiteral03 extends PeriodBase {
	public PeriodLiteral03(Schema schema) {
		super(schema, "TOMORROW", DAY, 1, 1, false);
	}
}
