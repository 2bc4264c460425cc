package DrabeTor;

import java.util.Enumeration;

/**
 * The default keyword of a select: its body runs when no case matched.
 */
public class Fallback implements Visitor {
    static final Aliases NAMES = new Aliases("default", "rsb:default", "api:default", "arc:default");

    private String name;
    private Definition node;

    public Fallback(Definition node) throws ConfigException {
        this.node = node;
        name = NAMES.resolve(node);
        if (!node.attributes.isEmpty()) {
            throw new ConfigException(name, "Unknown attribute " + node.attributes.get(0).getName() + ".", node);
        }
    }

    public void execute(RequestContext context) throws ConversionException {
        context.runChildren(node);
    }

    /**
     * Its select runs it; anywhere else it is misplaced.
     */
    @Override
    public void visit(RequestContext context) throws ConfigException {
        throw new ConfigException(name, name + " can only be used within " + Aliases.qualify(name, "select") + ".", node);
    }

    @Override
    public void visit(PathUtils writer) throws ConversionException {
        writer.emit(name);
    }

    public void generate(CodeWriter writer) throws ConversionException {
        Enumeration<Definition> children = node.getChildren().elements();
        while (children.hasMoreElements()) {
            Object keyword = children.nextElement().keyword;
            if (keyword instanceof Visitor) {
                ((Visitor) keyword).visit(writer);
            }
        }
    }

    @Override
    public String describe() {
        return name;
    }
}
