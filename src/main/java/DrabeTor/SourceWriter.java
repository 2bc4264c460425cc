package DrabeTor;

import java.text.MessageFormat;
import java.util.Stack;

/**
 * Writes indented source text; the base of the writers a script is visited with to generate code.
 * Keywords with nothing to generate for the language leave a comment naming them.
 */
public class SourceWriter<W extends SourceWriter<W>> implements PathUtils {
    protected StringBuilder out = new StringBuilder();
    private int indent;
    private boolean lineStart = true;
    private Stack<String> contexts = new Stack<String>();
    private int contextCount;

    public SourceWriter() {
        contexts.push("context");
    }

    public W append(String text) {
        if (lineStart) {
            for (int i = 0; i < indent; i++) {
                out.append("  ");
            }
            lineStart = false;
        }
        out.append(text);
        return self();
    }

    public W newLine() {
        out.append('\n');
        lineStart = true;
        return self();
    }

    public W endStatement() {
        return append(";").newLine();
    }

    public W indent() {
        indent++;
        return self();
    }

    public W unindent() {
        if (indent > 0) {
            indent--;
        }
        return self();
    }

    public W format(String pattern, String[] args) {
        return append(MessageFormat.format(pattern, (Object[]) args));
    }

    @SuppressWarnings("unchecked")
    protected W self() {
        return (W) this;
    }

    /** The name of the context variable the generated code runs with. */
    public String getContextName() {
        return contexts.peek();
    }

    /** Starts a nested context (a delegate's parameter) and gives its name. */
    public String pushContext() {
        contexts.push("context" + (++contextCount));
        return contexts.peek();
    }

    public void popContext() {
        if (contexts.size() > 1) {
            contexts.pop();
        }
    }

    @Override
    public void emit(String keyword) {
        append("// " + keyword).newLine();
    }

    @Override
    public String toString() {
        return out.toString();
    }
}
