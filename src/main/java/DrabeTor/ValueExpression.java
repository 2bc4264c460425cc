package DrabeTor;

import java.util.Vector;

/**
 * An attribute value of a script: literal text with item references in brackets, "[name]" for an
 * attribute of the current item or "[item.name]" for one of a named item, each optionally piped
 * through formatters: "[item.name | add(2) | abs]". "\[" writes a bracket.
 */
public class ValueExpression {
    private String source;
    private Definition node;
    /** Literal text and references, alternating; references are the odd entries. */
    private Vector<Object> parts = new Vector<Object>();

    /** A reference and the formatters its value goes through, in order. */
    private static class Reference {
        String ref;
        Vector<String> formatters = new Vector<String>();
        Vector<FormatterEvaluator> evaluators = new Vector<FormatterEvaluator>();
    }

    public ValueExpression(String source, Definition node) throws ConfigException {
        this.source = source;
        this.node = node;
        StringBuilder text = new StringBuilder();
        int i = 0;
        while (i < source.length()) {
            char c = source.charAt(i);
            if (c == '\\' && i + 1 < source.length() && (source.charAt(i + 1) == '[' || source.charAt(i + 1) == ']')) {
                text.append(source.charAt(i + 1));
                i += 2;
            } else if (c == '[') {
                int end = closing(source, i);
                parts.add(text.toString());
                parts.add(reference(source.substring(i + 1, end)));
                text.setLength(0);
                i = end + 1;
            } else {
                text.append(c);
                i++;
            }
        }
        parts.add(text.toString());
    }

    /** The index of the bracket that closes the one at start, past quotes and nested brackets. */
    private int closing(String s, int start) throws ConfigException {
        int depth = 0;
        char quote = 0;
        for (int i = start; i < s.length(); i++) {
            char c = s.charAt(i);
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                }
            } else if (c == '\'' || c == '"') {
                quote = c;
            } else if (c == '[') {
                depth++;
            } else if (c == ']' && --depth == 0) {
                return i;
            }
        }
        throw new ConfigException("expression", "Missing ']' in the expression " + s + ".", node);
    }

    /** Splits at the separator where it stands outside quotes, brackets and parentheses. */
    private static Vector<String> split(String s, char separator) {
        Vector<String> pieces = new Vector<String>();
        int depth = 0;
        char quote = 0;
        int start = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                }
            } else if (c == '\'' || c == '"') {
                quote = c;
            } else if (c == '[' || c == '(') {
                depth++;
            } else if (c == ']' || c == ')') {
                depth--;
            } else if (c == separator && depth == 0) {
                pieces.add(s.substring(start, i));
                start = i + 1;
            }
        }
        pieces.add(s.substring(start));
        return pieces;
    }

    private Reference reference(String text) throws ConfigException {
        Vector<String> pipes = split(text, '|');
        Reference r = new Reference();
        r.ref = pipes.get(0).trim();
        for (int i = 1; i < pipes.size(); i++) {
            String f = pipes.get(i).trim();
            Vector<ValueExpression> params = new Vector<ValueExpression>();
            int open = f.indexOf('(');
            if (open != -1) {
                if (!f.endsWith(")")) {
                    throw new ConfigException("rsb:format", "Malformed formatter " + f + ".", node);
                }
                for (String p : split(f.substring(open + 1, f.length() - 1), ',')) {
                    p = p.trim();
                    if (p.length() >= 2 && (p.charAt(0) == '\'' || p.charAt(0) == '"') && p.charAt(p.length() - 1) == p.charAt(0)) {
                        p = p.substring(1, p.length() - 1);
                    }
                    if (p.length() > 0 || open + 2 < f.length()) {
                        params.add(new ValueExpression(p, node));
                    }
                }
                f = f.substring(0, open).trim();
            }
            r.formatters.add(f);
            r.evaluators.add(new FormatterEvaluator(f, params, text, node));
        }
        if (r.evaluators.isEmpty()) {
            r.evaluators.add(new FormatterEvaluator(node, text));
        }
        return r;
    }

    /** Checks that the formatters it names exist, without evaluating anything. */
    public void prepare(RequestContext context) throws ConversionException {
        for (int i = 1; i < parts.size(); i += 2) {
            for (String f : ((Reference) parts.get(i)).formatters) {
                context.getValuesFormatter(f);
            }
        }
    }

    public boolean isDynamic() {
        return parts.size() > 1;
    }

    public String evaluate(RequestContext context) throws ConversionException {
        StringBuilder value = new StringBuilder((String) parts.get(0));
        for (int i = 1; i < parts.size(); i += 2) {
            Reference r = (Reference) parts.get(i);
            int dot = r.ref.indexOf('.');
            FeedItem item = dot == -1 ? context.getCurrentItem() : context.findItem(r.ref.substring(0, dot));
            String attr = r.ref.substring(dot + 1);
            String v = r.evaluators.get(0).format(context, item == null ? new FeedItem() : item, false, attr, 2);
            // each later formatter takes the text the one before gave
            for (int f = 1; f < r.evaluators.size(); f++) {
                FeedItem previous = new FeedItem();
                previous.put("value", v);
                v = r.evaluators.get(f).format(context, previous, false, "value", 2);
            }
            value.append(v == null ? "" : v).append((String) parts.get(i + 1));
        }
        return value.toString();
    }

    @Override
    public String toString() {
        return source;
    }
}
