package DrabeTor;

/**
 * A column or input of a script's info: its name, the column it maps to and its type.
 */
public class EntityProperty {
    public String name;
    public String columnName;
    public boolean key;
    public String type;
    public int size;
    public boolean readOnly;
    public String description;
}
