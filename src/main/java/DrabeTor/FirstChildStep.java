package DrabeTor;

/**
 * The first keyword of an enum or call: its body runs once, before the first item.
 */
public class FirstChildStep extends BodyStep {
    static final Aliases NAMES = new Aliases("first", "rsb:first", "api:first", "arc:first");

    public FirstChildStep(Definition node) throws ConfigException {
        super(node, NAMES);
    }
}
