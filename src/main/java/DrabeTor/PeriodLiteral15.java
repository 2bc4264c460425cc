package DrabeTor;

/**
 * The date literal NEXT_YEAR.
 */
class PeriodLiteral15 extends PeriodBase {
	public PeriodLiteral15(Schema schema) {
		super(schema, "NEXT_YEAR", YEAR, 1, 1, false);
	}
}
