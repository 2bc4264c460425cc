package DrabeTor;

/**
 * The date literal LAST_YEAR.
 */
class PeriodLiteral13 extends PeriodBase {
	public PeriodLiteral13(Schema schema) {
		super(schema, "LAST_YEAR", YEAR, -1, 1, false);
	}
}
