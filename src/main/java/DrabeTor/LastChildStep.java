package DrabeTor;

/**
 * The last keyword of an enum or call: its body runs once, after the last item.
 */
public class LastChildStep extends BodyStep {
    static final Aliases NAMES = new Aliases("last", "rsb:last", "api:last", "arc:last");

    public LastChildStep(Definition node) throws ConfigException {
        super(node, NAMES);
    }
}
