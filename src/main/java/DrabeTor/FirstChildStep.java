package DrabeTor;

/**
 * The first keyword of an enum or call: its body runs once, before the first item.
 */
public class FirstChildStep implements Visitor {
    static final Aliases NAMES = new Aliases("first", "rsb:first", "api:first", "arc:first");

    private String name;
    private Definition node;

    public FirstChildStep(Definition node) throws ConfigException {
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
