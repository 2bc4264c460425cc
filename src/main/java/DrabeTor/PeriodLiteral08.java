package DrabeTor;

/**
 * The date literal THIS_MONTH.
 */
class PeriodLiteral08 extends PeriodBase {
	public PeriodLiteral08(Schema schema) {
		super(schema, "THIS_MONTH", MONTH, 0, 1, false);
	}
}
