package DrabeTor;

import java.text.MessageFormat;
import java.util.Hashtable;

/**
 * Writes the Java source a script compiles to: each keyword emits a call of its runtime class
 * with its arguments and the context.
 */
public class CodeWriter implements PathUtils {
    private StringBuilder out = new StringBuilder();
    private int indent;
    private boolean lineStart = true;
    private String contextName = "context";
    private Hashtable<String, Integer> names = new Hashtable<String, Integer>();

    public CodeWriter append(String text) {
        if (lineStart) {
            for (int i = 0; i < indent; i++) {
                out.append("  ");
            }
            lineStart = false;
        }
        out.append(text);
        return this;
    }

    public CodeWriter newLine() {
        out.append('\n');
        lineStart = true;
        return this;
    }

    public CodeWriter endStatement() {
        return append(";").newLine();
    }

    public CodeWriter indent() {
        indent++;
        return this;
    }

    public CodeWriter unindent() {
        if (indent > 0) {
            indent--;
        }
        return this;
    }

    public CodeWriter format(String pattern, String[] args) {
        return append(MessageFormat.format(pattern, (Object[]) args));
    }

    public CodeWriter appendContext() {
        return append(contextName);
    }

    /**
     * A local variable name not used before in this source: "name", then "name1", "name2", ...
     */
    public String uniqueName(String name) {
        Integer n = names.get(name);
        names.put(name, n == null ? 1 : n + 1);
        return n == null ? name : name + n;
    }

    /**
     * A comment naming the node's place in its script.
     */
    public CodeWriter writeSource(Definition node) {
        return append("// " + node.getName() + (node.location != null ? " at " + node.location : " line " + node.position));
    }

    /**
     * The keyword's arguments, each as a Java literal: texts and expressions quoted, stream
     * variables by name, absent ones as null.
     */
    public CodeWriter appendArgs(String keyword, Object... args) {
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                append(", ");
            }
            Object a = args[i];
            if (a == null) {
                append("null");
            } else if (a instanceof StreamVariable) {
                append(((StreamVariable) a).name);
            } else if (a instanceof String || a instanceof ValueExpression) {
                append(literal(a.toString()));
            } else {
                append(String.valueOf(a));
            }
        }
        return this;
    }

    public static String literal(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                default: b.append(c);
            }
        }
        return b.append('"').toString();
    }

    /**
     * A keyword with nothing to generate leaves a comment naming it.
     */
    @Override
    public void emit(String keyword) {
        append("// " + keyword).newLine();
    }

    @Override
    public String toString() {
        return out.toString();
    }
}
