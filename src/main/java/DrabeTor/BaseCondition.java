package DrabeTor;

/**
 * A keyword that runs its body when an attribute of an item compares as it names
 * ("notequals", "notequalsignorecase"); action="break" stops the enclosing keyword instead.
 */
abstract class BaseCondition implements Visitor {
    protected Definition definition;
    protected Definition child;
    protected ValueExpression attrExpr;
    protected ValueExpression valueExpr;
    protected ValueExpression itemExpr;
    protected String action;
    protected String comparison;

    public abstract String getName();

    @Override
    public String describe() {
        return getName();
    }

    public boolean holds(RequestContext context) throws ConversionException {
        FeedItem item = itemExpr != null ? context.getItem(itemExpr.evaluate(context)) : context.getCurrentItem();
        String actual = item.getValue(attrExpr.evaluate(context));
        String expected = valueExpr.evaluate(context);
        if (comparison.equals("notequals")) {
            return !expected.equals(actual);
        }
        if (comparison.equals("notequalsignorecase")) {
            return !expected.equalsIgnoreCase(actual);
        }
        throw new ConfigException(getName(), "Unknown comparison " + comparison + ".", definition);
    }

    @Override
    public void visit(RequestContext context) throws ConversionException {
        context.setPosition(definition.position);
        context.enter(this);
        try {
            if (holds(context)) {
                if ("break".equalsIgnoreCase(action)) {
                    throw new RsbStopException(new ConfigException(getName(), "break", definition));
                }
                context.runChildren(definition);
            }
        } finally {
            context.exit(this);
        }
    }

    @Override
    public void visit(PathUtils writer) throws ConversionException {
        writer.emit(getName());
    }
}
