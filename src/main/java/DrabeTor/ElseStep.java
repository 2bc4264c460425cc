package DrabeTor;

/**
 * The else keyword: its body runs when the restrict or call holding it does not run its own body.
 */
public class ElseStep extends BodyStep {
    static final Aliases NAMES = new Aliases("else", "rsb:else", "api:else", "arc:else");

    public ElseStep(Definition node) throws ConfigException {
        super(node, NAMES);
    }
}
