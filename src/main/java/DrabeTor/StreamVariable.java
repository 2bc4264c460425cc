package DrabeTor;

/**
 * A generated variable holding captured output, passed to a keyword call in place of a value.
 */
public class StreamVariable {
    public String name;
}
