package DrabeTor;

/**
 * The catch keyword: when the error raised in the body of the script, call or render holding it
 * has a code matching its code pattern ("*" by default), its own body runs with the error's
 * _code and _message as the current item, and the error counts as caught.
 */
public class ErrorHandler implements Visitor {
    static final Aliases NAMES = new Aliases("catch", "rsb:catch", "api:catch", "arc:catch");

    private String name;
    private Definition node;
    private ValueExpression codeExpr;
    private ConversionException exception;
    private boolean caught;

    public ErrorHandler(Definition node) throws ConfigException {
        this.node = node;
        name = NAMES.resolve(node);
        for (XmlAttribute a : node.attributes) {
            if (a.getName().equalsIgnoreCase("code")) {
                codeExpr = new ValueExpression(a.getValue(), node);
            } else {
                throw new ConfigException(name, "Unknown attribute " + a.getName() + ".", node);
            }
        }
    }

    /** The error the next visit is to handle. */
    public void setException(ConversionException exception) {
        this.exception = exception;
        caught = false;
    }

    public boolean isCaught() {
        return caught;
    }

    @Override
    public void visit(RequestContext context) throws ConversionException {
        if (exception == null) {
            return;
        }
        String pattern = codeExpr == null ? "*" : codeExpr.evaluate(context);
        String code = exception.getCode() == null ? "" : exception.getCode();
        if (!LikeMatcher.matches(code.toLowerCase(), pattern.toLowerCase())) {
            return;
        }
        caught = true;
        FeedItem error = new FeedItem("_error");
        error.put("_code", code);
        error.put("_message", exception.getMessage());
        context.pushItem(error);
        try {
            context.runChildren(node);
        } finally {
            context.popItem();
        }
    }

    @Override
    public void visit(PathUtils writer) throws ConversionException {
        if (writer instanceof CodeWriter) {
            CodeWriter w = (CodeWriter) writer;
            w.append("if (RSBCatchKeyWord.matches(" + w.variable("exr") + ", ").appendArgs(name, codeExpr == null ? "*" : codeExpr.toString()).append(")) {").newLine().indent();
            w.append(w.variable("caughtEx") + " = true").endStatement();
            for (Definition child : node.getChildren()) {
                if (child.keyword instanceof Visitor) {
                    ((Visitor) child.keyword).visit(writer);
                }
            }
            w.unindent().append("}").newLine();
        } else {
            writer.emit(name);
        }
    }

    @Override
    public String describe() {
        return name;
    }
}
