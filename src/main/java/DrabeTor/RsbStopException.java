package DrabeTor;

/**
 * Thrown by rsb:break to stop the select, enum or call that encloses it.
 */
public class RsbStopException extends ConfigException {

    public RsbStopException(Definition node) {
        super("rsb:break", "rsb:break can only be used within a select, enum or call", node);
    }
}
