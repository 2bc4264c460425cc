package DrabeTor;

/**
 * Helpers of the render keyword.
 */
public class ScriptUtil {
    /** The template URL with each [name] replaced by the item's value of that name. */
    public static String expandTemplateUrl(String url, FeedItem item) throws ConversionException {
        StringBuilder b = new StringBuilder();
        int i = 0;
        while (i < url.length()) {
            int open = url.indexOf('[', i);
            int close = open == -1 ? -1 : url.indexOf(']', open);
            if (close == -1) {
                b.append(url.substring(i));
                break;
            }
            String v = item.getValue(url.substring(open + 1, close).trim());
            b.append(url, i, open).append(v == null ? "" : v);
            i = close + 1;
        }
        return b.toString();
    }
}
