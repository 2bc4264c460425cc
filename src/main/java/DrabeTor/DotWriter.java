package DrabeTor;

/**
 * Writes a script's operation calls as Call statements on a target object.
 */
public class DotWriter extends SourceWriter<DotWriter> {
    private String target;

    public DotWriter(String target) {
        this.target = target;
    }

    /** The object the calls are made on. */
    public String getTarget() {
        return target;
    }
}
