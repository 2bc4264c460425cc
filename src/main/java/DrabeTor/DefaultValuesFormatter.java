package DrabeTor;

/**
 * The value of a reference with no formatter: its first value, or "" when it has none.
 */
public class DefaultValuesFormatter implements ValuesFormatter {
    @Override
    public String format(String[] values, String[] params) {
        return values == null || values.length == 0 || values[0] == null ? "" : values[0];
    }
}
