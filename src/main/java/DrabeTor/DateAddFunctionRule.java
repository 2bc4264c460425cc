/*
 * Rewrites two-argument ADDDATE/DATE_ADD/SUBDATE/DATE_SUB calls into DATEADD(unit, amount, date).
 * matches() gates which expressions reach rewrite(). A plain value argument is taken as a number
 * of days. An INTERVAL argument keeps its unit. The subtraction forms negate the amount.
 */
package DrabeTor;

final class DateAddFunctionRule implements RewriteRule {
    /**
     * Names are compared through StringUtil.indexOf against these lists, in both matches() and
     * rewrite().
     */
    private static final String[]
        ADD_ALIASES =
        { "ADDDATE", "DATE_ADD" };
    private static final String[]
        SUB_ALIASES =
        { "SUBDATE", "DATE_SUB" };
    /**
     * Unit literals are built once and reused by every rewritten expression.
     */
    private static final ValueNode YEAR_UNIT =
        new ValueNode(new Literal(LiteralType.STRING, "YEAR"));
    private static final ValueNode MONTH_UNIT =
        new ValueNode(new Literal(LiteralType.STRING,
                                          "MONTH"));
    private static final ValueNode DAY_UNIT =
        new ValueNode(new Literal(LiteralType.STRING, "DAY"));
    private static final ValueNode HOUR_UNIT =
        new ValueNode(new Literal(LiteralType.STRING, "HOUR"));
    private static final ValueNode MINUTE_UNIT =
        new ValueNode(new Literal(LiteralType.STRING,
                                          "MINUTE"));
    private static final ValueNode SECOND_UNIT =
        new ValueNode(new Literal(LiteralType.STRING,
                                          "SECOND"));
    /**
     * Multiplier used to negate an interval amount that may be an arbitrary expression.
     */
    private static final ValueNode MINUS_ONE =
        new ValueNode(new Literal(LiteralType.NUMBER, "-1"));

    @Override
    public Expression rewrite(Expression aExpr) throws Exception {
        // matches() must have returned true for aExpr, otherwise this cast and the get(1) accesses
        // below fail.
        FunctionCall func = (FunctionCall) aExpr;
        ColumnList cxs = new ColumnList();
        boolean isDateSub = StringUtil.indexOf(SUB_ALIASES,
                                       aExpr.getName()) != -1;
        // Plain second argument: the unit is DAY. For subtraction the value is read with toInt(0)
        // and negated, e.g. SUBDATE(d, 5) becomes DATEADD('DAY', -5, d); for addition the original
        // node is passed through.
        if (func.getParameters().get(1) instanceof ValueNode) {
            cxs.add(DAY_UNIT);
            if (isDateSub) {
                int val =
                    -func.getParameters().get(1).getValue().toInt(0);
                cxs.add(new ValueNode(new Literal(LiteralType.NUMBER,
                                                         val + "")));
            } else {
                cxs.add(func.getParameters().get(1));
            }
            cxs.add(func.getParameters().get(0));
        } else {
            // Interval second argument: its unit is mapped to one of six literals (YEAR, MONTH,
            // DAY, HOUR, MINUTE, SECOND); any other unit adds no unit node.
            IntervalExpression intervalExpr =
                (IntervalExpression) func.getParameters().get(1);
            Interval iv =
                intervalExpr.getInterval();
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
            // Subtraction becomes -1 * amount, e.g. DATE_SUB(d, INTERVAL n MONTH) becomes
            // DATEADD('MONTH', -1 * n, d).
            if (isDateSub) {
                cxs.add(new BinaryExpression(Operator.MULTIPLY,
                                                                    MINUS_ONE,
                                                                    intervalExpr.getAmount()));
            } else {
                cxs.add(intervalExpr.getAmount());
            }
            cxs.add(func.getParameters().get(0));
        }
        // An alias on the original call is carried over to the DATEADD call.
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
        return (-1 !=
                StringUtil.indexOf(ADD_ALIASES,
                           aExpr.getName()) ||
                -1 !=
                StringUtil.indexOf(SUB_ALIASES,
                           aExpr.getName())) &&
            2 ==
            func.getParameters().size() &&
            ((func.getParameters().get(1) instanceof ValueNode) ||
             (func.getParameters().get(1) instanceof IntervalExpression));
    }
}
