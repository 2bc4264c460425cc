package DrabeTor;

/**
 * A keyword whose body runs as a whole when the keyword holding it decides; it takes no attributes.
 */
public abstract class BodyStep implements Visitor {
    private String name;
    private Definition node;

    protected BodyStep(Definition node, Aliases names) throws ConfigException {
        this.node = node;
        name = names.resolve(node);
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
