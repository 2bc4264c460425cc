package DrabeTor;

/**
 * A column an entity set selects: its name, the alias it is shown under and its type.
 */
public class SelectItem {
    public String name;
    public String alias;
    public String type;
    public boolean isKey;
    public boolean hidden;
}
