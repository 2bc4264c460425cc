package DrabeTor;

/**
 * Escapes text for a JSON string literal.
 */
public class JsonEscaper {
    public static String escape(String value) {
        StringBuffer b = new StringBuffer();
        appendEscaped(value, b);
        return b.toString();
    }

    public static void appendEscaped(String value, StringBuffer target) {
        if (value == null) {
            return;
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '"': target.append("\\\""); break;
                case '\\': target.append("\\\\"); break;
                case '\n': target.append("\\n"); break;
                case '\r': target.append("\\r"); break;
                case '\t': target.append("\\t"); break;
                case '\b': target.append("\\b"); break;
                case '\f': target.append("\\f"); break;
                default:
                    if (c < 0x20) {
                        target.append(String.format("\\u%04x", (int) c));
                    } else {
                        target.append(c);
                    }
            }
        }
    }
}
