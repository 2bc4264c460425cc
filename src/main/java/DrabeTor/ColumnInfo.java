package DrabeTor;

/**
 * A column of a table an operation describes; values are kept as the info text gives them.
 */
public class ColumnInfo {
    public String name;
    public String alias;
    public String dataType;
    public String size;
    public String description;
    public String isKey;
    public String isNullable;
    public String relationships;
}
