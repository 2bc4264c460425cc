package DrabeTor;

/**
 * Writes a script's operation calls as call statements on a target object.
 */
public class CallWriter extends SourceWriter<CallWriter> {
    private String target;

    public CallWriter(String target) {
        this.target = target;
    }

    /** The object the calls are made on. */
    public String getTarget() {
        return target;
    }
}
