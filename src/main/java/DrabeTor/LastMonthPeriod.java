/*
 * Supplies the previous calendar month as a period named LAST_MONTH, from midnight on its first
 * day to midnight on the first day of the current month.
 */
package DrabeTor;

class LastMonthPeriod extends PeriodBase {

    /**
     * LastMonthPeriod
     *
     * @param conn
     *            connection
     */
    public LastMonthPeriod(Schema conn) {
        super(conn);
    }

    @Override
    public String getName() {
        return "LAST_MONTH";
    }

    @Override
    public ValueNode getStart() {
        // Steps the current moment back one month, then rebuilds it at day 1, 00:00:00, so only
        // the year and month carry over. The value is passed through the context's date converter.
        DateValue dtNow = new DateValue();
        dtNow.addMonths(-1);
        dtNow = new DateValue(
                dtNow.getYear(),
                dtNow.getMonth(),
                1, 0, 0, 0
        );
        return new ValueNode(DataType.DATE,
                context.getDateConverter().convert(dtNow));
    }

    @Override
    public ValueNode getEnd() {
        DateValue dtNow = new DateValue();
        dtNow = new DateValue(
                dtNow.getYear(),
                dtNow.getMonth(),
                1, 0, 0, 0
        );
        return new ValueNode(DataType.DATE,
                context.getDateConverter().convert(dtNow));
    }

}
