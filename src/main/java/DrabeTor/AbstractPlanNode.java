package DrabeTor;

/**
 * Base class for runtime plan nodes; evaluation is delegated to the cursor
 * created by the concrete node.
 */
public abstract class AbstractPlanNode extends BaseExpr implements Expandable {

    /**
     * text and type are passed straight to BaseExpr.
     */
    protected AbstractPlanNode(final String text, final Expression type) {
        super(text, type);
    }

    /** Build a cursor for this node from its execution context. */
    protected abstract RecordReader createIterator(final Session context) throws Exception;

    @Override
    protected RecordReader execute(final Session context) throws Exception {
        return createIterator(context);
    }

    @Override
    public String getAlias() {
        return null;
    }

    @Override
    public int getPriority() {
        // Maximum priority and cost keep runtime nodes last when expressions are ordered by these
        // values.
        return Integer.MAX_VALUE;
    }

    @Override
    public int getCost() {
        return Integer.MAX_VALUE;
    }

    // A runtime node expands only to itself.
    @Override
    public Expression[] expand() {
        return new Expression[] { this };
    }

    @Override
    public boolean isConstant() {
        return false;
    }

    @Override
    public boolean isAggregate() {
        return false;
    }
}
