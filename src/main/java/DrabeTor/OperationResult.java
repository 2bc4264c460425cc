package DrabeTor;

/**
 * A named value an operation hands back, such as a row count.
 */
public class OperationResult {
    public String name;
    public String value;
}
