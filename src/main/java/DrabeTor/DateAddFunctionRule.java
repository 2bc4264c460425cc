package DrabeTor;

/**
 * Rewrites ADDDATE/DATE_ADD and SUBDATE/DATE_SUB into DATEADD(unit, amount, date).
 */
final class DateAddFunctionRule implements FunctionRule {
    private static final String[]
        ADD_ALIASES =
        { "ADDDATE", "DATE_ADD" };
    private static final String[]
        SUB_ALIASES =
        { "SUBDATE", "DATE_SUB" };
    private static final TypedValue YEAR_UNIT =
        new TypedValue(new Literal(enums.STRING, "YEAR"));
    private static final TypedValue MONTH_UNIT =
        new TypedValue(new Literal(enums.STRING,
                                          "MONTH"));
    private static final TypedValue DAY_UNIT =
        new TypedValue(new Literal(enums.STRING, "DAY"));
    private static final TypedValue HOUR_UNIT =
        new TypedValue(new Literal(enums.STRING, "HOUR"));
    private static final TypedValue MINUTE_UNIT =
        new TypedValue(new Literal(enums.STRING,
                                          "MINUTE"));
    private static final TypedValue SECOND_UNIT =
        new TypedValue(new Literal(enums.STRING,
                                          "SECOND"));
    private static final TypedValue MINUS_ONE =
        new TypedValue(new Literal(enums.NUMBER, "-1"));

    @Override
    public SqlExpression rewrite(Expression aExpr) throws Exception {
        FunctionCall func = (FunctionCall) aExpr;
        ColumnList cxs = new ColumnList();
        boolean isDateSub = TextUtil.indexOf(SUB_ALIASES,
                                       aExpr.getName()) != -1;
        // A plain value counts as days. For a subtract the sign is flipped at rewrite time, so
        // DATE_SUB(d, 5) becomes DATEADD('DAY', -5, d). toInt(0) means a value that is not an
        // integer turns into 0.
        if (func.getArguments().get(1) instanceof TypedValue) {
            cxs.add(DAY_UNIT);
            if (isDateSub) {
                int val =
                    -((SqlExpression) func.getArguments().get(1)).getValue().toInt(0);
                cxs.add(new TypedValue(new Literal(enums.NUMBER,
                                                         val + "")));
            } else {
                cxs.add(func.getArguments().get(1));
            }
            cxs.add(func.getArguments().get(0));
        } else {
            IntervalExpression intervalExpr =
                (IntervalExpression) func.getArguments().get(1);
            Interval iv =
                intervalExpr.getInterval();
            // Units not listed add no unit argument.
            if (iv.getUnit() == IntervalUnit.YEAR) {
                cxs.add(YEAR_UNIT);
            } else if (iv.getUnit() == IntervalUnit.MONTH) {
                cxs.add(MONTH_UNIT);
            } else if (iv.getUnit() == IntervalUnit.DAY) {
                cxs.add(DAY_UNIT);
            } else if (iv.getUnit() == IntervalUnit.MONTH) {
                cxs.add(MONTH_UNIT);
            } else if (iv.getUnit() == IntervalUnit.HOUR) {
                cxs.add(HOUR_UNIT);
            } else if (iv.getUnit() == IntervalUnit.MINUTE) {
                cxs.add(MINUTE_UNIT);
            } else if (iv.getUnit() == IntervalUnit.SECOND) {
                cxs.add(SECOND_UNIT);
            }
            // An interval amount may be any expression, so subtraction multiplies it by -1 instead
            // of negating a literal.
            if (isDateSub) {
                cxs.add(new BinaryExpression(Operator.MULTIPLY,
                                                                    MINUS_ONE,
                                                                    intervalExpr.getAmount()));
            } else {
                cxs.add(intervalExpr.getAmount());
            }
            cxs.add(func.getArguments().get(0));
        }
        // The alias is carried over so the result column keeps its name.
        if (aExpr.hasAlias()) {
            return new FunctionCall("DATEADD", func.getAlias(),
                                          cxs);
        } else {
            return new FunctionCall("DATEADD", cxs);
        }
    }

    @Override
    public boolean matches(Expression aExpr) {
        if (!(aExpr instanceof FunctionCall)) {
            return false;
        }
        FunctionCall func = (FunctionCall) aExpr;
        // Matches only two-argument calls whose second argument is a plain value or an INTERVAL
        // expression.
        return (-1 !=
                TextUtil.indexOf(ADD_ALIASES,
                           aExpr.getName()) ||
                -1 !=
                TextUtil.indexOf(SUB_ALIASES,
                           aExpr.getName())) &&
            2 ==
            func.getArguments().size() &&
            ((func.getArguments().get(1) instanceof TypedValue) ||
             (func.getArguments().get(1) instanceof IntervalExpression));
    }
}
