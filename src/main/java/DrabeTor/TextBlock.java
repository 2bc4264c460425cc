package DrabeTor;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Text in a script's body: written, with its item references filled in, to the output (or to the
 * body a keyword is capturing).
 */
public class TextBlock implements Visitor {
    /** Set when the text is a script block's code, which is run, not written. */
    public boolean compiled;

    private ValueExpression text;
    private String source;

    public TextBlock(Definition node) throws ConfigException {
        source = node.text;
        text = new ValueExpression(node.text, node);
    }

    /** The text as code for a language executor. */
    public static String toCode(TextBlock block, String language) {
        return block.source;
    }

    @Override
    public void visit(RequestContext context) throws ConversionException {
        if (compiled) {
            return;
        }
        OutputStream out = context.getTemplateStream() != null ? context.getTemplateStream() : context.getOutputStream();
        if (out == null) {
            return;
        }
        try {
            out.write(text.evaluate(context).getBytes("UTF-8"));
        } catch (IOException e) {
            throw new ConversionException("text", "Could not write the output: " + e.getMessage(), e);
        }
    }

    @Override
    public void visit(PathUtils writer) throws ConversionException {
        if (writer instanceof CodeWriter) {
            ((CodeWriter) writer).appendContext().append(".write(").appendArgs("text", text).append(")").endStatement();
        } else {
            writer.emit("text");
        }
    }

    @Override
    public String describe() {
        return "text";
    }
}
