package DrabeTor;

/**
 * An engine operation a call keyword runs by name ("harperdbadoSysTables", "coreCreateSchema"):
 * its ScriptHandler, found through the OperationLoader, runs against a session over the context.
 */
public class ItemResource implements Operation {
    private String name;
    private ScriptHandler handler;

    public ItemResource(String name) {
        this.name = name;
    }

    public ItemResource(ScriptHandler handler) {
        this.handler = handler;
        this.name = handler.getClass().getName();
    }

    /**
     * The handler of the operation: looked up as registered ("rssbus." + the ops name, or the ops
     * name, or the name itself); null when there is none.
     */
    public static ScriptHandler findHandler(String name) throws ConversionException {
        OperationLoader loader = new OperationLoader();
        loader.loadDefault(null);
        String ops = OperationAliases.resolve(name);
        OperationInfo op = null;
        if (ops != null) {
            op = loader.findOperation("rssbus." + ops);
            if (op == null) {
                op = loader.findOperation(ops);
            }
        }
        if (op == null) {
            op = loader.findOperation(name);
        }
        if (op == null) {
            return null;
        }
        try {
            return (ScriptHandler) InstanceFactory.create(Class.forName(op.getClassName()));
        } catch (ClassNotFoundException e) {
            throw new ConversionException("rsb:call", "Could not load the operation " + op.getClassName() + ".", e);
        }
    }

    @Override
    public void execute(RequestContext context, boolean query) throws ConversionException {
        ScriptHandler h = handler != null ? handler : findHandler(name);
        if (h == null) {
            throw new ConversionException("rsb:call", "The operation " + name + " could not be found.");
        }
        SessionImpl session = new SessionImpl(context);
        try {
            h.execute(session);
            session.commitPending();
        } catch (ConversionException e) {
            throw e;
        } catch (ExecutionException e) {
            throw new ConversionException(e.getCode(), e.getMessage(), e);
        }
    }
}
