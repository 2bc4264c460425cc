package DrabeTor;

/**
 * The finally keyword: its body runs after the body of the script, call or render that holds it, whether or not it failed.
 */
public class FinallyStep extends BodyStep {
    static final Aliases NAMES = new Aliases("finally", "rsb:finally", "api:finally", "arc:finally");

    public FinallyStep(Definition node) throws ConfigException {
        super(node, NAMES);
    }
}
