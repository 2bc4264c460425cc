package DrabeTor;

/**
 * The date literal NEXT_N_YEARS.
 */
class PeriodLiteral27 extends PeriodBase {
	public PeriodLiteral27(Schema schema) {
		super(schema, "NEXT_N_YEARS", YEAR, 1, 1, true);
	}
}
