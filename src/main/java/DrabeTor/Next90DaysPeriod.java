package DrabeTor;

/**
 * The date literal NEXT_90_DAYS.
 */
class Next90DaysPeriod extends PeriodBase {
	public Next90DaysPeriod(Schema schema) {
		super(schema, "NEXT_90_DAYS", DAY, 1, 90, true);
	}
}
