package DrabeTor;

import java.util.Vector;

/**
 * An attribute value of a script: literal text with item references in brackets, "[name]" for an
 * attribute of the current item or "[item.name]" for one of a named item. "\[" writes a bracket.
 */
public class ValueExpression {
    private String source;
    private Definition node;
    /** Literal text and references, alternating; references are the odd entries. */
    private Vector<String> parts = new Vector<String>();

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
                int end = source.indexOf(']', i);
                if (end == -1) {
                    throw new ConfigException("expression", "Missing ']' in the expression " + source + ".", node);
                }
                parts.add(text.toString());
                parts.add(source.substring(i + 1, end).trim());
                text.setLength(0);
                i = end + 1;
            } else {
                text.append(c);
                i++;
            }
        }
        parts.add(text.toString());
    }

    public boolean isDynamic() {
        return parts.size() > 1;
    }

    public String evaluate(RequestContext context) throws ConversionException {
        StringBuilder value = new StringBuilder(parts.get(0));
        for (int i = 1; i < parts.size(); i += 2) {
            String ref = parts.get(i);
            int dot = ref.indexOf('.');
            FeedItem item = dot == -1 ? context.getCurrentItem() : context.findItem(ref.substring(0, dot));
            String v = item == null ? null : item.getValue(ref.substring(dot + 1));
            value.append(v == null ? "" : v).append(parts.get(i + 1));
        }
        return value.toString();
    }

    @Override
    public String toString() {
        return source;
    }
}
