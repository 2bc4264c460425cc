package DrabeTor;

/**
 * The else keyword: its body runs when the restrict or call holding it does not run its own body.
 */
public class ElseStep implements Visitor {
    static final Aliases NAMES = new Aliases("else", "rsb:else", "api:else", "arc:else");

    private String name;
    private Definition node;

    public ElseStep(Definition node) throws ConfigException {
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
