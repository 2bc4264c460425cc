package DrabeTor;

/**
 * The date literal THIS_YEAR.
 */
class PeriodLiteral14 extends PeriodBase {
	public PeriodLiteral14(Schema schema) {
		super(schema, "THIS_YEAR", YEAR, 0, 1, false);
	}
}
