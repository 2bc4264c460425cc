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

    /** A reference and the formatters its value goes through. */
    private static class Reference {
        String ref;
        Vector<String> formatters = new Vector<String>();
        Vector<Vector<ValueExpression>> params = new Vector<Vector<ValueExpression>>();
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
            if (f.length() == 0) {
                throw new ConfigException("rsb:format", "Malformed formatter, null formatter.", node);
            }
            r.formatters.add(f);
            r.params.add(params);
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
            Vector values = item == null ? null : item.getAttrValues(r.ref.substring(dot + 1), false);
            String v = values == null || values.isEmpty() ? null : (String) values.get(0);
            for (int f = 0; f < r.formatters.size(); f++) {
                Vector<ValueExpression> p = r.params.get(f);
                String[] params = new String[p.size()];
                for (int k = 0; k < params.length; k++) {
                    params[k] = p.get(k).evaluate(context);
                }
                String[] input = f == 0 && values != null ? (String[]) values.toArray(new String[values.size()]) : new String[] {v};
                v = context.getValuesFormatter(r.formatters.get(f)).format(input, params);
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
