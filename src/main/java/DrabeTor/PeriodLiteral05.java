package DrabeTor;

/**
 * The date literal THIS_WEEK.
 */
class PeriodLiteral05 extends PeriodBase {
	public PeriodLiteral05(Schema schema) {
		super(schema, "THIS_WEEK", WEEK, 0, 1, false);
	}
}
