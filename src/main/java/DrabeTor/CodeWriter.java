package DrabeTor;

import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * Writes the Java source a script compiles to: each keyword emits a call of its runtime class
 * with its arguments and the context.
 */
public class CodeWriter extends SourceWriter<CodeWriter> {
    private Hashtable<String, Integer> used = new Hashtable<String, Integer>();
    private Hashtable<String, Stack<String>> variables = new Hashtable<String, Stack<String>>();
    private Vector<String> initialized = new Vector<String>();

    /** Emits a node's one-time initialization, once per document. */
    public class Initializer {
        private String document;

        Initializer(String document) {
            this.document = document;
        }

        public void emit() {
            if (!initialized.contains(document)) {
                initialized.add(document);
                append("setFileBeingParsed(" + literal(document) + ")").endStatement();
            }
        }
    }

    public Initializer initializerFor(Definition node) {
        return new Initializer(node.location == null ? "" : node.location.substring(0, Math.max(0, node.location.lastIndexOf(':'))));
    }

    public CodeWriter appendContext() {
        return append(getContextName());
    }

    public CodeWriter appendLiteral(String text) {
        return append(text == null ? "null" : literal(text));
    }

    /**
     * A local variable name for the base not in use: "name", then "name1", "name2", ...; it is
     * the base's current name until released.
     */
    public String uniqueName(String base) {
        Integer n = used.get(base);
        used.put(base, n == null ? 1 : n + 1);
        String name = n == null ? base : base + n;
        Stack<String> s = variables.get(base);
        if (s == null) {
            s = new Stack<String>();
            variables.put(base, s);
        }
        s.push(name);
        return name;
    }

    /** The current name of the base's variable. */
    public String variable(String base) {
        Stack<String> s = variables.get(base);
        return s == null || s.isEmpty() ? base : s.peek();
    }

    public void releaseVariable(String base) {
        Stack<String> s = variables.get(base);
        if (s != null && !s.isEmpty()) {
            s.pop();
        }
    }

    /** Ends a generated delegate method. */
    public CodeWriter endBlock() {
        return newLine();
    }

    /** Takes back the last n characters written, to close a call differently. */
    public CodeWriter backspace(int n) {
        out.setLength(Math.max(0, out.length() - n));
        return this;
    }

    /**
     * A comment naming the node's place in its script.
     */
    public CodeWriter writeSource(Definition node) {
        return append("// " + node.getName() + (node.location != null ? " at " + node.location : " line " + node.position));
    }

    /** A call: "name(args)", or a comment naming the keyword when there are no arguments. */
    public CodeWriter call(String name, Object... args) {
        if (args.length == 0) {
            return append("// " + name);
        }
        return append(name + "(").appendArgs(name, args).append(")");
    }

    /** Declares a new keyword object, "Type var = new Type(args)", and gives the variable. */
    public String declare(String type, Object... args) {
        String var = uniqueName(type.substring(0, 1).toLowerCase() + type.substring(1));
        append(type + " " + var + " = ").writeNew(type, args);
        return var;
    }

    public CodeWriter writeNew(String type, Object... args) {
        return append("new " + type + "(").writeArguments(type, args);
    }

    /** The arguments and the closing parenthesis. */
    public CodeWriter writeArguments(String keyword, Object... args) {
        return appendArgs(keyword, args).append(")");
    }

    /** Opens the keyword's Exec call with its arguments. */
    public CodeWriter appendInvoke(String keyword, Object... args) {
        return append(keyword + ".Exec(").appendArgs(keyword, args);
    }

    /**
     * The keyword's arguments, each as a Java literal: texts and expressions quoted, method calls
     * ("getFileBeingParsed()") and stream variables as they are, absent ones as null.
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
            } else if (a instanceof String && ((String) a).matches("[A-Za-z_]\\w*\\(\\)")) {
                append((String) a);
            } else if (a instanceof String || a instanceof ValueExpression) {
                append(literal(a.toString()));
            } else if (a instanceof Long) {
                append(a + "L");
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
}
