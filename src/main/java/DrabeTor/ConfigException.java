package DrabeTor;

/**
 * An error in a script's markup, raised while its keywords are built or run; it names the node.
 */
public class ConfigException extends ConversionException {
    private Definition node;

    public ConfigException(String code, String message, Definition node) {
        super(code, node != null && node.location != null ? message + " (" + node.location + ")" : message);
        this.node = node;
    }

    public Definition getNode() {
        return node;
    }
}
