package DrabeTor;

/**
 * Formats an item (or, given none, the feed) as text, with the formatter's parameters.
 */
public interface Formatter {
    String format(ItemArgs item, String[] params) throws ConversionException;
}
