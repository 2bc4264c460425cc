package DrabeTor;

/**
 * A parsed reference to an item attribute, such as "ns:name#2": its namespace, name and version
 * (value index), and what the text contained.
 */
public class ItemRef {
    public String namespace;
    public String name;
    /** The version text after '#'. */
    public String version;
    /** The value index the version gives, counting from 1; -1 for all values. */
    public int index = -1;
    /** Text after an index, which makes the reference invalid. */
    public String suffix;
    /** namespace:name, without the version. */
    public String displayName;
    /** namespace:name#version. */
    public String fullName;
    /** The feed the reference names, for saved feeds. */
    public String feedKey;
    public boolean prefixed;
    public boolean wildcard;
    public boolean hasName;
    public boolean hasDot;
    public boolean hasSlash;
    public boolean isIndexed;
    public boolean isAttributeSet;
}
