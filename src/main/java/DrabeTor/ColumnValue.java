package DrabeTor;

/**
 * A column's name and its value in a row.
 */
public class ColumnValue {
    public final String name;
    public final String value;

    public ColumnValue(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
