package DrabeTor;

/**
 * The date literal LAST_N_YEARS.
 */
class PeriodLiteral26 extends PeriodBase {
	public PeriodLiteral26(Schema schema) {
		super(schema, "LAST_N_YEARS", YEAR, -1, 1, true);
	}
}
