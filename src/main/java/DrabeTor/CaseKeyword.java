package DrabeTor;

import java.util.Enumeration;

/**
 * The case keyword of a select: its body runs when the selected value equals its value.
 */
public class CaseKeyword implements Visitor {
    static final Aliases NAMES = new Aliases("case", "rsb:case", "api:case", "arc:case");

    private String name;
    private ValueExpression valueExpr;
    private Definition node;

    public CaseKeyword(Definition node) throws ConfigException {
        this.node = node;
        name = NAMES.resolve(node);
        for (XmlAttribute a : node.attributes) {
            if (a.getName().equalsIgnoreCase("value")) {
                valueExpr = new ValueExpression(a.getValue(), node);
            } else {
                throw new ConfigException(name, "Unknown attribute " + a.getName() + ".", node);
            }
        }
        if (valueExpr == null) {
            throw new ConfigException(name, "The parameter value must be specified for " + name + ".", node);
        }
    }

    public boolean matches(String selected, RequestContext context) throws ConversionException {
        return valueExpr.evaluate(context).equals(selected);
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

    public void generate(CodeWriter writer, String matchVar, String foundVar) throws ConversionException {
        writer.append("if (" + matchVar + ".equals(").appendArgs(name, valueExpr).append(")) {").newLine().indent();
        if (foundVar != null) {
            writer.append(foundVar + " = true").endStatement();
        }
        Enumeration<Definition> children = node.getChildren().elements();
        while (children.hasMoreElements()) {
            Object keyword = children.nextElement().keyword;
            if (keyword instanceof Visitor) {
                ((Visitor) keyword).visit(writer);
            }
        }
        writer.unindent().append("}").newLine();
    }

    @Override
    public String describe() {
        return name;
    }
}
