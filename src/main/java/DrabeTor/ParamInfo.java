package DrabeTor;

/**
 * A parameter of an operation an info describes.
 */
public class ParamInfo {
    public String name;
    public String description;
    public String required;
    public String mode;
    public String defaultValue;
}
