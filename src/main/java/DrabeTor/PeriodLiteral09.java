package DrabeTor;

/**
 * The date literal NEXT_MONTH.
 */
class PeriodLiteral09 extends PeriodBase {
	public PeriodLiteral09(Schema schema) {
		super(schema, "NEXT_MONTH", MONTH, 1, 1, false);
	}
}
