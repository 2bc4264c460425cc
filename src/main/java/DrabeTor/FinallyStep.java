package DrabeTor;

/**
 * The finally keyword: its body runs after the body of the script, call or render that holds it, whether or not it failed.
 */
public class FinallyStep implements Visitor {
    static final Aliases NAMES = new Aliases("finally", "rsb:finally", "api:finally", "arc:finally");

    private String name;
    private Definition node;

    public FinallyStep(Definition node) throws ConfigException {
        this.node = node;
        name = NAMES.resolve(node);
        if (!node.attributes.isEmpty()) {
            throw new ConfigException(name, "Unknown attribute " + node.attributes.get(0).getName() + ".", node);
        }
    }

    @Override
    public void visit(RequestContext context) throws ConversionException {
        context.runChildren(node);
    }

    @Override
    public void visit(PathUtils writer) throws ConversionException {
        for (Definition child : node.getChildren()) {
            if (child.keyword instanceof Visitor) {
                ((Visitor) child.keyword).visit(writer);
            }
        }
    }

    @Override
    public String describe() {
        return name;
    }
}
