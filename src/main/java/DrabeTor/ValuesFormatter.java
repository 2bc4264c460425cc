package DrabeTor;

/**
 * A formatter of a value expression, [attr | name(params)]: takes the attribute's values and the
 * evaluated parameters and gives the text.
 */
public interface ValuesFormatter {
    String format(String[] values, String[] params) throws ConversionException;
}
